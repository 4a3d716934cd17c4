package com.solvario.doloer.view.sortlistview;

/**
 * A row of the friend list: shown name, portrait url and the doloer id it stands for.
 */
public class Contact
{
	public String name;
	public String portraitUrl;
	public String doloerId;

	public Contact(String name, String portraitUrl, String doloerId)
	{
		this.name = name;
		this.portraitUrl = portraitUrl;
		this.doloerId = doloerId;
	}
}
