package mx.com.jalmetra.dadt.jsf.components;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que pinta la imagen del captcha y guarda su texto en la sesión
 * para que CaptchaValidator lo compare con el que escribe el usuario.
 */
public abstract class BaseCustomCaptcha extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	protected abstract CaptchaParams getCaptchaParams();

	protected abstract ICaptchaPaintStrategy getCaptchaPaintStrategy();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		CaptchaParams params = getCaptchaParams();
		// TYPE_INT_RGB has no alpha channel, so the PNG is always opaque.
		BufferedImage image = new BufferedImage(params.getAncho(), params.getAlto(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		getCaptchaPaintStrategy().subPaint(g2d, params);

		// The text is saved only after the strategy has painted it and before the PNG is sent.
		// getSession(true) creates a session if none exists, so even a first request leaves the
		// value the validator reads.
		request.getSession(true).setAttribute(CaptchaParams.CAPTCHA_KEY, params.getText());
		response.setContentType("image/png");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}
