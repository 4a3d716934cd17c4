/*
 * Holds the app's custom permission name as a string constant.
 */
package com.solvario.doloer;

public final class Manifest {
    public static final class permission {
        public static final String doloer="getui.permission.GetuiService.com.solvario.doloer";
    }
}
