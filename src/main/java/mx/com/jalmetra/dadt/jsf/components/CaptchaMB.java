package mx.com.jalmetra.dadt.jsf.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.UINamingContainer;
import javax.faces.event.ActionEvent;

/**
 * Cada que se actualiza la imagen se registra un nuevo estado y así se puede
 * mostrar una imagen diferente en la siguiente carga de la página.
 */
@FacesComponent(value="mx.com.jalmetra.dadt.jsf.components.CaptchaMB")
public class CaptchaMB extends UINamingContainer
{
	/**
	 * The enum names are the keys in the component's saved state, so renaming one changes where
	 * its value is kept.
	 */
	enum PropertyKeys { captchaValue, sid }
	
	/**
	 * Este es el valor que ingresa el usuario.
	 */
	public String getCaptchaValue()
	{
		// Returns an empty string until a value has been put.
		return (String) getStateHelper().eval(PropertyKeys.captchaValue, "");
	}
	
	public void setCaptchaValue(String captchaValue)
	{
		getStateHelper().put(PropertyKeys.captchaValue, captchaValue);
	}	
	
	/**
	 * Every read first stores the current time, so the value handed out changes on each render.
	 */
	public long getSid()
	{
		//Esto lo hago porque si entra dos veces a actualizar y el objeto
		// es persistente, no lo va a actualizar la segunda vez ya que es
		// el mismo objeto.
		getStateHelper().put(PropertyKeys.sid, System.currentTimeMillis());
		return (Long) getStateHelper().eval(PropertyKeys.sid, System.currentTimeMillis());
	}
	
	/**
	 * Stores a new timestamp under sid, the same as a read of getSid does.
	 */
	public void changeImage(ActionEvent event)
	{
		getStateHelper().put(PropertyKeys.sid, System.currentTimeMillis());
	}
}
