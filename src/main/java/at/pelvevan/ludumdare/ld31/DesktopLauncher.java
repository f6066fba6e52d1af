/*
 * Desktop entry point: it builds an LWJGL3 window configuration titled with the game class's
 * simple name and hands a new game instance to the application.
 */
package at.pelvevan.ludumdare.ld31;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 1280 x 720 window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(LD31.class.getSimpleName());
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new LD31(), config);
	}
}
