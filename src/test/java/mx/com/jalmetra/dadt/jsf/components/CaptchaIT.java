/*
 * Drives the sample page over real HTTP against a running server whose port comes from the it.port
 * system property. One HttpClient with a CookieManager keeps the session cookie across requests,
 * so the image request and the form posts share one session. Each test loads the page, pulls the
 * image path and the view state out of its HTML with regexes, and posts the form back through
 * enviar. It then reuses the page that each response returns, so the next post carries a current
 * view state.
 */
package mx.com.jalmetra.dadt.jsf.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Prueba la página de ejemplo en el Jetty que inicia "mvn verify".
 */
class CaptchaIT
{
	private static final String BASE = "http://localhost:" + System.getProperty("it.port");
	/**
	 * Group 1 is the whole image path to request and group 2 only the sid digits; for
	 * src="/captcha?sid=42" they are /captcha?sid=42 and 42.
	 */
	private static final Pattern IMAGEN = Pattern.compile("src=\"(/captcha[^\"]*sid=(\\d+))\"");
	/**
	 * Captures the value attribute of the view state hidden input, which must be posted back for
	 * JSF to restore the view.
	 */
	private static final Pattern ESTADO = Pattern.compile("ViewState\" id=\"[^\"]*\" value=\"([^\"]*)\"");

	/**
	 * JUnit builds a new instance for each test method, so each test starts with its own client
	 * and an empty cookie jar.
	 */
	private final HttpClient cliente = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private HttpResponse<String> pedir(HttpRequest.Builder peticion) throws Exception
	{
		return cliente.send(peticion.build(), HttpResponse.BodyHandlers.ofString());
	}

	private Matcher buscar(Pattern patron, String pagina)
	{
		Matcher m = patron.matcher(pagina);
		// The assertion message is the whole page, so a failure shows the HTML; on success the
		// matcher stays on its first match and the caller can read group() directly.
		assertTrue(m.find(), pagina);
		return m;
	}

	/**
	 * Envía la forma de la página con estos campos además del estado de la vista;
	 * con ajax, como lo hace jsf.js.
	 */
	private String enviar(String pagina, boolean ajax, String... campos) throws Exception
	{
		// forma=forma posts the form's own id as a field, which JSF uses to tell that this form
		// was submitted.
		StringBuilder cuerpo = new StringBuilder("forma=forma&javax.faces.ViewState=");
		cuerpo.append(URLEncoder.encode(buscar(ESTADO, pagina).group(1), StandardCharsets.UTF_8));
		// campos holds name and value pairs, so it must have even length; names are appended as
		// they are and only values are URL-encoded.
		for (int i = 0; i < campos.length; i += 2)
		{
			cuerpo.append('&').append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest.Builder peticion = HttpRequest.newBuilder(URI.create(BASE + "/index.xhtml"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(cuerpo.toString()));
		if (ajax)
		{
			// This header makes the server answer with a partial XML response instead of the full
			// page.
			peticion.header("Faces-Request", "partial/ajax");
		}
		return pedir(peticion).body();
	}

	@Test
	void muestraLaImagenYRechazaUnTextoEquivocadoOVacio() throws Exception
	{
		String pagina = pedir(HttpRequest.newBuilder(URI.create(BASE + "/"))).body();
		String imagen = buscar(IMAGEN, pagina).group(1);
		assertEquals("image/png", pedir(HttpRequest.newBuilder(URI.create(BASE + imagen))).headers().firstValue("Content-Type").orElse(""));

		// Each pass posts the page returned by the previous pass, and the empty string checks that
		// a blank entry is rejected too.
		for (String texto : new String[] { "otro", "" })
		{
			pagina = enviar(pagina, false, "forma:captcha:texto", texto, "forma:enviar", "Enviar");
			assertTrue(pagina.contains("El valor del captcha no coincide con la imagen, vuelva a intentarlo."), pagina);
			assertFalse(pagina.contains("El captcha es correcto."), pagina);
		}
	}

	@Test
	void unClicEnLaImagenLaCambiaSinValidar() throws Exception
	{
		String pagina = pedir(HttpRequest.newBuilder(URI.create(BASE + "/"))).body();
		String sid = buscar(IMAGEN, pagina).group(2);
		// Checks that a click on the image is wired to an ajax action on the forma:captcha:imagen
		// component.
		assertTrue(pagina.contains("mojarra.ab(this,event,'action',0,'forma:captcha:imagen')"), pagina);

		// Sends what jsf.js would for the click: only forma:captcha:cambiar is executed, so the
		// typed text is not validated, and only the image is re-rendered.
		String respuesta = enviar(pagina, true, "forma:captcha:texto", "otro",
				"javax.faces.source", "forma:captcha:cambiar", "javax.faces.partial.execute", "forma:captcha:cambiar",
				"javax.faces.partial.render", "forma:captcha:imagen", "forma:captcha:cambiar", "forma:captcha:cambiar");

		assertTrue(respuesta.contains("<update id=\"forma:captcha:imagen\">"), respuesta);
		// A different sid shows that a new image URL was rendered.
		assertNotEquals(sid, buscar(IMAGEN, respuesta).group(2));
		assertFalse(respuesta.contains("no coincide"), respuesta);
	}
}
