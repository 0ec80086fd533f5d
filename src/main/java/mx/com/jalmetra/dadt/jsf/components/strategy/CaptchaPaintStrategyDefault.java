/*
 * Draws a captcha onto a caller's Graphics2D from CaptchaParams. subPaint stores the params in
 * data, fills the background, adds a refresh icon, draws noise lines and boxes, then draws each
 * letter with its own tilt, color and font, and finally disposes the graphics. The helpers read
 * data, so they only work once subPaint has set it. Each CaptchaParams flag switches off one
 * effect, and the fallbacks are the first palette color, Tahoma and no rotation.
 */
package mx.com.jalmetra.dadt.jsf.components.strategy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import mx.com.jalmetra.dadt.jsf.components.CaptchaParams;
import mx.com.jalmetra.dadt.jsf.components.CustomRandom;
import mx.com.jalmetra.dadt.jsf.components.ICaptchaPaintStrategy;

import org.apache.log4j.Logger;

public class CaptchaPaintStrategyDefault implements ICaptchaPaintStrategy 
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CaptchaPaintStrategyDefault.class);
	private static final int LETTER_WIDTH = 33;
	private static final double SKEW = 1.25;
	private static final int DRAW_LINES = 4;
	private static final int DRAW_BOXES = 0;

	/**
	 * Holds the parameters of the current paint. It is overwritten on every subPaint call.
	 */
	private CaptchaParams data;
	
	/**
	 * Foreground palette. When random color is off, only the first entry is used.
	 */
	private static Color[] RANDOM_FG_COLORS = new Color[]{
		new Color(0,150,0), new Color(255,100,0), new Color(0,255,0), new Color(0,0,255), new Color(0,100,100), new Color(220,0,35)
	};

	@Override
	public void subPaint(Graphics2D g2d, CaptchaParams captchaParameters)
	{
		data = captchaParameters;
		String texto = captchaParameters.getText();
		paintArea(g2d);
		
		//Ponemos el icono de refresh

		try 
		{
			String file = "/captchaImages/refresh.png";
			InputStream stream = getClass().getResourceAsStream(file);
			if(stream!=null)
			{
				BufferedImage img = ImageIO.read(stream);
				// The icon is scaled to 24×24 at y 12, but its x uses the file's own width: a 32
				// px image in a 231 px captcha lands at 231 - 32 - 4 = 195.
				g2d.drawImage(img, data.getAncho()-img.getWidth()-4, 12, 24, 24, null);
			}else
			{
				logger.error("File not found: " + file);
			}
		} 
		catch (IOException e) 
		{
			logger.error(e.getMessage());
		}
		
		setRandomFGColor(g2d);
		paintLines(g2d);
		paintBoxes(g2d);
		AffineTransform affineTransform = new AffineTransform();
        // Requires the text to have at least getNumLetters() characters, or the substring below
        // throws.
        for (int i = 0; i < captchaParameters.getNumLetters(); i++) 
        {
            double angle;
            if (CustomRandom.mathRandom() * 2  > 1)
            {
                    angle = CustomRandom.mathRandom() * SKEW;
            }else
            {
                    angle = CustomRandom.mathRandom() * -1 * SKEW;
            }
              
            if(!captchaParameters.isRotateText())
            {
            	angle = 0;
            }
              
            // Rotates about the centre of the letter's cell. For example, letter 2 in a 50 px
            // image pivots on (82, 25), because LETTER_WIDTH / 2 is the integer 16.
            affineTransform.rotate(angle, LETTER_WIDTH * i + LETTER_WIDTH / 2, captchaParameters.getAlto()/2);
            g2d.setTransform(affineTransform);
            setRandomFGColor(g2d);
            setRandomFont(g2d);
            String iEsimaLetra = texto.substring(i, i + 1);
            // Each glyph starts 3 px into its 33 px cell, on a baseline of 28 plus int(draw × 6).
            g2d.drawString(iEsimaLetra,  i * LETTER_WIDTH + 3, 28 + (int) (CustomRandom.mathRandom() * 6));
            // Undoes this letter's rotation so the next letter starts from the untilted transform
            // instead of adding to it.
            affineTransform.rotate(-angle, LETTER_WIDTH * i + LETTER_WIDTH / 2, captchaParameters.getAlto()/2);
        }

        // Disposes the caller's graphics, so nothing can be drawn on it after subPaint returns.
        g2d.dispose();
	}

	/**
	 * White covers the letter cells, 33 × numLetters wide. Grey fills from there rightward over
	 * the extra column that holds the icon, starting at x 198 for six letters.
	 */
	private void paintArea(Graphics2D g2d) 
	{
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, LETTER_WIDTH * data.getNumLetters(), data.getAlto());
        
        g2d.setColor(new Color(140,140,140));
        g2d.fillRect(LETTER_WIDTH * data.getNumLetters(), 0, LETTER_WIDTH * data.getNumLetters(), data.getAlto());
	}

	private void paintLines(Graphics2D g2d)
	{
        for (int i = 0; i < DRAW_LINES; i++) 
        {
              // Once set, XOR mode stays on for the rest of the painting, letters included.
              if(data.isXorColors())
              {
                  g2d.setXORMode(Color.RED);
              }

              g2d.setStroke(new BasicStroke(1.2f));
              
              double delta = 1 + CustomRandom.mathRandom();
              
              //Es solo un random entre 1.0 y 2.0, no es utilizable para otra cosa, 
              //Divide esta altura entre el numero de lineas para saber donde
              //comenzará cada una.
              int sec = (int) ((data.getAlto()/DRAW_LINES * delta)/2);
              // Spacing is redrawn for each line. With alto 50 and a delta of 1.5, sec = (12 ×
              // 1.5)/2 = 9, so line i sits at y 9i. For six letters, sed = int((49 × 1.5)/2) = 36,
              // putting vertical lines at x 36i.
              int sed = (int) ((LETTER_WIDTH * data.getNumLetters()/DRAW_LINES * delta)/2);
              
              setRandomFGColor(g2d);
              if(data.isShowHorizontalLines())
              {
            	  g2d.drawLine(0, i * sec, LETTER_WIDTH * data.getNumLetters(), i * sec);
              }

              setRandomFGColor(g2d);
              if(data.isShowVerticalLines()) 
              {
            	  g2d.drawLine(i * sed, 0, i * sed, data.getAlto());
              }
        }
        
        g2d.setColor(Color.BLACK);
        // The border spans the full 33 × (numLetters + 1) width that CaptchaParams computes as
        // ancho. It is drawn after the lines, so it stays on top of them.
        g2d.drawRect(0, 0, LETTER_WIDTH * (data.getNumLetters()+1) - 1, data.getAlto() - 1);
        setRandomFGColor(g2d);
	}

	private void paintBoxes(Graphics2D g2d)
	{
		if(!data.isPaintBoxes())
		{
			return;
		}
		else
		{
            for (int i = 0; i < DRAW_BOXES; i++) 
            {
                  setRandomFGColor(g2d);
                  g2d.fillRect(getRandomX(), getRandomY(), getRandomX(), getRandomY());
            }
            setRandomFGColor(g2d);
    		
		}
	}

	/**
	 * Definicion randomica del tipo de font
	 * @param g2d
	 */
	private void setRandomFont(Graphics2D g2d) 
	{
		int delta = 0;
		// The size is 33 minus a random delta, so a draw of 4 gives a 29 pt font. Without random
		// size it is always 33.
		if(data.isRandomFontSize())
		{
			//El tamaño debe ser el mismo que las dimensiones que se usan para dibujar.
			delta =getRandomIntBetweenCeroAnd(11);
		} 

		Font font = new Font(getRandomFont(), Font.BOLD, LETTER_WIDTH-delta);
        g2d.setFont(font);
	}

	private String getRandomFont() 
	{
		if(data.isRamdonFontName())
		{
			// Scans every installed font and logs each pick, which happens once per letter.
			Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
			int howManyFonts = fonts.length;
			int fontNum = getRandomIntBetweenCeroAnd(howManyFonts);   
			String fontName = fonts[fontNum].getFontName();
			logger.info("Font name selected: [" + fontName + "]");
			return fontName;
		}
		else
		{
			return "Tahoma";
		}
	}

	/**
	 * Definicion randomica del color a partir de la paleta RANDOM_FG_COLORS
	 * @param g2d
	 */
	private void setRandomFGColor(Graphics2D g2d)
	{
		if(data.isRandomFontColor())
		{
			int colorId = getRandomIntBetweenCeroAnd(RANDOM_FG_COLORS.length);
			Color color = RANDOM_FG_COLORS[colorId];
			g2d.setColor(color);
		}
		else
		{
			 g2d.setColor(RANDOM_FG_COLORS[0]);
		}
	}

	private int getRandomIntBetweenCeroAnd(int n)
	{
		return CustomRandom.nextInt(n);
	}
	
	private int getRandomX()
	{
		return getRandomIntBetweenCeroAnd(LETTER_WIDTH * data.getNumLetters());
	}
	
	private int getRandomY()
	{
		return getRandomIntBetweenCeroAnd(data.getAlto());
	}
}
