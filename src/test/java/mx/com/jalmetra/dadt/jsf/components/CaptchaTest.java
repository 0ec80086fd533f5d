/*
 * Tests the captcha servlet and CaptchaValidator without a container, using Mockito mocks.
 * pedirImagen runs CustomCaptcha's doGet against a mocked request whose session keeps its
 * attributes in the atributos map, and captures the PNG bytes written to the response. The
 * validator test then reads the stored text from that map. With FacesContext.getCurrentInstance
 * mocked statically, it hands the validator the same session, so servlet and validator share one
 * store.
 */
package mx.com.jalmetra.dadt.jsf.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;
import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class CaptchaTest
{
	private static final String NO_MATCH = "El valor del captcha no coincide con la imagen, vuelva a intentarlo.";

	/**
	 * Stands in for the session's attribute storage; tests read the captcha text here and clear it
	 * to simulate a session without one.
	 */
	private final Map<String, Object> atributos = new HashMap<>();
	private final HttpSession session = mock(HttpSession.class);

	/**
	 * Pide la imagen al servlet como lo haría el navegador, con una sesión que guarda sus atributos.
	 */
	private BufferedImage pedirImagen() throws Exception
	{
		// Both stubs route through atributos, so a value stored by doGet is what the validator
		// later gets back from getAttribute.
		doAnswer(i -> atributos.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		when(session.getAttribute(anyString())).thenAnswer(i -> atributos.get(i.getArgument(0)));
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession(true)).thenReturn(session);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		HttpServletResponse response = mock(HttpServletResponse.class);
		// Copies every byte written to the response into bytes; isReady returns true and the
		// listener is ignored, since ImageIO writes blocking.
		when(response.getOutputStream()).thenReturn(new ServletOutputStream()
		{
			public void write(int b)
			{
				bytes.write(b);
			}

			public boolean isReady()
			{
				return true;
			}

			public void setWriteListener(WriteListener listener)
			{
			}
		});

		new CustomCaptcha().doGet(request, response);

		verify(response).setContentType("image/png");
		// Decodes the bytes as an image, so the checks below see real dimensions instead of only a
		// byte count.
		return ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	void pintaLaImagenYGuardaSuTextoEnLaSesion() throws Exception
	{
		BufferedImage imagen = pedirImagen();

		// Expected width, height and text length of the image CustomCaptcha produces.
		assertEquals(231, imagen.getWidth());
		assertEquals(50, imagen.getHeight());
		assertEquals(6, atributos.get(CaptchaParams.CAPTCHA_KEY).toString().length());
	}

	@Test
	void validaElTextoDeLaImagenSinImportarMayusculas() throws Exception
	{
		pedirImagen();
		String texto = atributos.get(CaptchaParams.CAPTCHA_KEY).toString();
		// The static mock applies only inside this try block and is closed on exit, so
		// getCurrentInstance returns context only here.
		try (MockedStatic<FacesContext> faces = mockStatic(FacesContext.class))
		{
			FacesContext context = mock(FacesContext.class);
			ExternalContext externo = mock(ExternalContext.class);
			faces.when(FacesContext::getCurrentInstance).thenReturn(context);
			when(context.getExternalContext()).thenReturn(externo);
			when(externo.getSession(true)).thenReturn(session);
			CaptchaValidator validator = new CaptchaValidator();

			// Passes if no exception is thrown, so the upper-cased text must still match the
			// stored one.
			validator.validate(context, null, texto.toUpperCase());

			assertEquals(NO_MATCH, rechazo(() -> validator.validate(context, null, "otro")));
			// A non-string value is rejected with its own message, distinct from the mismatch
			// message.
			assertEquals("El valor del captcha debe ser una cadena de texto.", rechazo(() -> validator.validate(context, null, 42)));
			// With no text left in the session, any input is rejected with the mismatch message
			// rather than another error.
			atributos.clear();
			assertEquals(NO_MATCH, rechazo(() -> validator.validate(context, null, ".")));
		}
	}

	/**
	 * Requires the call to throw ValidatorException and returns its message summary for
	 * comparison.
	 */
	private String rechazo(org.junit.jupiter.api.function.Executable validacion)
	{
		return assertThrows(ValidatorException.class, validacion).getFacesMessage().getSummary();
	}
}
