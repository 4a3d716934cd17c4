package com.core.util.network;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * 不重试的策略
 * 
 */
public class WithoutRetryPolicy implements RetryPolicy {

	/** The default socket timeout in milliseconds */
	public static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

	/**
	 * Constructs a new retry policy using the default timeouts.
	 */
	public WithoutRetryPolicy() {

	}

	/**
	 * Returns the current timeout.
	 */
	@Override
	public int getCurrentTimeout() {
		// A fixed 30 s per attempt; it never grows because no second attempt happens.
		return DEFAULT_TIMEOUT_MS;
	}

	/**
	 * Returns the current retry count.
	 */
	@Override
	public int getCurrentRetryCount() {
		return 0;
	}

	/**
	 * Never retries: rethrows the error of the last attempt.
	 * 
	 * @param error
	 *            The error code of the last attempt.
	 */
	@Override
	public void retry(VolleyError error) throws VolleyError {
		// Rethrowing makes Volley stop after the first attempt and report this error.
		throw error;
	}
}
