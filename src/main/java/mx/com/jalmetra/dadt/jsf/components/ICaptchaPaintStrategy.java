/*
 * Contract for drawing a captcha onto a Graphics2D from its parameters.
 */
package mx.com.jalmetra.dadt.jsf.components;

import java.awt.Graphics2D;
import java.io.Serializable;

public interface ICaptchaPaintStrategy extends Serializable
{
	public void subPaint(Graphics2D g2d, CaptchaParams data);
}
