/*
 * Builds the plain-text content of the About dialog from version properties and the running JVM
 * and operating system, then shows it in the injected text area. initialize does nothing, so the
 * area stays empty until setText is called.
 */
package org.wellelia.jetimodeler.ui.about;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.URL;
import java.time.LocalDate;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;

/**
 * Ansicht zum Anzeigen der About-Daten
 */
@SuppressWarnings("JavaDoc")
public class AboutController implements Initializable {

	@FXML
	private TextArea text;

	@Override
	public void initialize(URL url, ResourceBundle rb) {

	}

	/**
	 * Aufbereiten der Infos für die Anzeige
	 * @param prop Properties mit den Info nuas resource.properties
	 */
	public void setText(Properties prop) {
		StringBuilder b = new StringBuilder();
		b.append("Produktversion").append("\n\n");
		// A missing Date falls back to a fixed default and a missing Desc to an empty string, but
		// a missing Version appends the word null, since StringBuilder writes null Strings that
		// way.
		b.append("JetiModeler ").append(prop.getProperty("Version")).append("\n\n");
		b.append("Builddatum\n").append(prop.getProperty("Date","28.02.2018")).append("\n\n");
		b.append("Changes").append(prop.getProperty("Desc","")).append("\n\n");

		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		b.append(os.getName()).append("\n");
		b.append("Jave Runtime ").append(ManagementFactory.getRuntimeMXBean().getVmVersion()).append("\n");
		b.append(" Java Specification Version ").append(ManagementFactory.getRuntimeMXBean().getSpecVersion()).append("\n");
		b.append("\n").append("Copyright (c) " + LocalDate.now().getYear() + " M. Beispiel");

		text.setText(b.toString());
	}
}
