package mx.com.jalmetra.dadt.jsf.components;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

/**
 * Holds the text and drawing options that ICaptchaPaintStrategy.subPaint reads.
 */
public class CaptchaParams implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Session attribute name that CaptchaValidator reads the expected text from.
	 */
	public static final String CAPTCHA_KEY = "metasoft_captcha_params_value_for_memory";
	private int color = 0x000000;
	private float scale = 1.5f;
	private String text = null;
	/**
	 * The ancho and alto defaults are always overwritten by the only constructor.
	 */
	private int ancho = 400;
	private int alto = 200;
	private int numLetters = 6;

	private boolean showVerticalLines = true;
	private boolean showHorizontalLines = true;
	private boolean ramdonFontName = true;	
	private boolean randomFontSize = true;
	private boolean randomFontColor = true;
	private boolean rotateText = true;
	private boolean paintBoxes = true;
	private boolean xorColors = true;
	
	/**
	 * numLetters is capped at 6. ancho is 33 pixels per letter plus one extra width, matching
	 * LETTER_WIDTH in the paint strategy; e.g. 6 letters give 231.
	 */
	public CaptchaParams(int alto, int numLetters, boolean testMode)
	{
		this.numLetters = Math.min(6, numLetters);
		this.text = getRandomString(this.numLetters);
		// Test mode replaces the random text with a fixed word and takes numLetters from its
		// length.
		if(testMode)
		{
			this.text = "prueba";
			this.numLetters = this.text.length();
		}
		this.alto = alto;
		
		ancho = 33 * (this.numLetters + 1);
	}
	
	/**
	 * The random long is written in base 36, so the characters are 0-9 and lowercase a-z; the
	 * validator compares ignoring case.
	 */
	private String getRandomString(int i)
	{
		String token = Long.toString(Math.abs(CustomRandom.nextLong()), 36);
		return token.substring(0, i);
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public float getScale()
	{
		return scale;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Returns the same value as getText.
	 */
	public String getWord()
	{
		return text;
	}

	/**
	 * Regenera el texto del captcha.
	 */
	public void reloadText(ActionEvent ae)
	{
		// Always produces six characters; numLetters and ancho are not changed.
		this.text = getRandomString(6);
	}

	public int getAncho()
	{
		return ancho;
	}

	public void setAncho(int ancho)
	{
		this.ancho = ancho;
	}

	public int getAlto()
	{
		return alto;
	}

	public void setAlto(int alto)
	{
		this.alto = alto;
	}

	/**
	 * Does not touch text or ancho. The painter reads numLetters characters from text, so text
	 * must be at least that long.
	 */
	public void setNumLetters(int numLetters)
	{
		this.numLetters = numLetters;
	}

	public int getNumLetters()
	{
		return numLetters;
	}

	/**
	 * @return the showVerticalLines
	 */
	public boolean isShowVerticalLines()
	{
		return showVerticalLines;
	}

	/**
	 * @param showVerticalLines the showVerticalLines to set
	 */
	public void setShowVerticalLines(boolean showVerticalLines)
	{
		this.showVerticalLines = showVerticalLines;
	}

	/**
	 * @return the showHorizontalLines
	 */
	public boolean isShowHorizontalLines()
	{
		return showHorizontalLines;
	}

	/**
	 * @param showHorizontalLines the showHorizontalLines to set
	 */
	public void setShowHorizontalLines(boolean showHorizontalLines)
	{
		this.showHorizontalLines = showHorizontalLines;
	}

	/**
	 * @return the ramdonFontName
	 */
	public boolean isRamdonFontName()
	{
		return ramdonFontName;
	}

	/**
	 * @param ramdonFontName the ramdonFontName to set
	 */
	public void setRamdonFontName(boolean ramdonFontName)
	{
		this.ramdonFontName = ramdonFontName;
	}

	/**
	 * @return the randomFontSize
	 */
	public boolean isRandomFontSize()
	{
		return randomFontSize;
	}

	/**
	 * @param randomFontSize the randomFontSize to set
	 */
	public void setRandomFontSize(boolean randomFontSize)
	{
		this.randomFontSize = randomFontSize;
	}

	/**
	 * @return the randomFontColor
	 */
	public boolean isRandomFontColor()
	{
		return randomFontColor;
	}

	/**
	 * @param randomFontColor the randomFontColor to set
	 */
	public void setRandomFontColor(boolean randomFontColor)
	{
		this.randomFontColor = randomFontColor;
	}

	/**
	 * @return the rotateText
	 */
	public boolean isRotateText()
	{
		return rotateText;
	}

	/**
	 * @param rotateText the rotateText to set
	 */
	public void setRotateText(boolean rotateText)
	{
		this.rotateText = rotateText;
	}

	/**
	 * @return the paintBoxes
	 */
	public boolean isPaintBoxes()
	{
		return paintBoxes;
	}

	/**
	 * @param paintBoxes the paintBoxes to set
	 */
	public void setPaintBoxes(boolean paintBoxes)
	{
		this.paintBoxes = paintBoxes;
	}

	/**
	 * @return the xorColors
	 */
	public boolean isXorColors()
	{
		return xorColors;
	}

	/**
	 * @param xorColors the xorColors to set
	 */
	public void setXorColors(boolean xorColors)
	{
		this.xorColors = xorColors;
	}

	
}
