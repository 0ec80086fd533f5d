/*
 * Checks a submitted captcha answer against the text stored in the HTTP session under
 * CaptchaParams.CAPTCHA_KEY, ignoring case. A non-String value fails with one message, and a
 * missing session entry or a different text fails with the other.
 */
package mx.com.jalmetra.dadt.jsf.components;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpSession;

@FacesValidator(value="customCaptchaValidator")
public class CaptchaValidator implements Validator
{
	private static final FacesMessage NO_MATCH = new FacesMessage(FacesMessage.SEVERITY_ERROR,"El valor del captcha no coincide con la imagen, vuelva a intentarlo.","El valor del captcha no coincide con la imagen, vuelva a intentarlo.");
	private static final FacesMessage NO_VALID = new FacesMessage(FacesMessage.SEVERITY_ERROR,"El valor del captcha debe ser una cadena de texto.","El valor del captcha debe ser una cadena de texto.");
	
	public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException 
	{
		if(value instanceof String)
		{
			// The stored attribute is compared by its toString form, so a stored "a3k9zq" accepts
			// "A3K9ZQ". With no attribute, c stays null and the answer is rejected.
			String c = getObjectFromSession(CaptchaParams.CAPTCHA_KEY, null);
			if(c == null || !c.equalsIgnoreCase((String) value) )
			{
				throw new ValidatorException(NO_MATCH);
			}
		}
		else
		{
			// A null value also ends up here, because instanceof is false for null.
			throw new ValidatorException(NO_VALID);
		}			
		
	}	
	
	private String getObjectFromSession(String key, String def)
	{
		Object obj = getSession().getAttribute(key);
		if(obj!=null)
			return obj.toString();
		else
			return def;
	}
	
	private HttpSession getSession()
	{
		// Passing true creates a session if none exists, and such a new session holds no captcha
		// text.
		return (HttpSession) getExtCont().getSession(true);
	}	
	
	private ExternalContext getExtCont()
	{
		return FacesContext.getCurrentInstance().getExternalContext();
	}	
}
