/*
 * Supplies BaseCustomCaptcha with its settings and painter. Each getCaptchaParams call builds a
 * fresh random six-letter text in an image 50 px high and 231 px wide (33 × 7), with horizontal
 * lines only, a fixed font and color, random font size and no XOR.
 */
package mx.com.jalmetra.dadt.jsf.components;

import mx.com.jalmetra.dadt.jsf.components.strategy.CaptchaPaintStrategyDefault;

public class CustomCaptcha extends BaseCustomCaptcha 
{
	private static final long serialVersionUID = 1L;

	@Override
	protected CaptchaParams getCaptchaParams()
	{
		CaptchaParams cap = new CaptchaParams(50, 6, false);
		cap.setShowVerticalLines(false);
		cap.setShowHorizontalLines(true);
		cap.setRamdonFontName(false);
		cap.setRandomFontSize(true);
		cap.setRandomFontColor(false);
		cap.setXorColors(false);
		
		return cap;
	}

	@Override
	protected ICaptchaPaintStrategy getCaptchaPaintStrategy() 
	{
		return new CaptchaPaintStrategyDefault();
	}

}
