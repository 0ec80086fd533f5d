/*
 * Hands the nl.captcha library a fixed captcha text, returning exactly the string given to the
 * constructor.
 */
package mx.com.jalmetra.dadt.jsf.components;

import nl.captcha.text.producer.TextProducer;

public class MyTextProducer implements TextProducer
{
	private String text;
	
	public MyTextProducer(String text)
	{
		this.text = text;
	}
	
	@Override
	public String getText() 
	{
		return text;
	}
	

}
