package org.wellelia.jetimodeler.util;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import org.wellelia.jetimodeler.MainWindowController;

/**
 * Threadklasse zum scannen von Laufwerken nach einer Fernsteuerung.
 * In regelmäßigen Abständen werden alle vorhandenen Laufwerke überprüft
 * ob diese eine Fernsteuerung darstellen. Beim ersten Fund wird der
 * MainController darüber informiert.
 * Wird die Fernsteuerung nicht mehr gefunden, wird sie wieder als nicht entdeckt markiert.
 */
@SuppressWarnings("JavaDoc")
public class TransmitterScan extends Thread {
	private final MainWindowController cont;
	/**
	 * Root of the detected transmitter; null while none is known.
	 */
	private Path pModel = null;

	public TransmitterScan(MainWindowController cont) {
		this.cont = cont;
	}

	/**
	 * anhand des von der FS zur Verfügung gestellten FileStores den eigentlichen Root ermitteln
	 *
	 * @param fs File-Store
	 * @return Path-Objekt mit dem Root-Verzeichnis
	 * @throws IOException bei Problemen beim Ermiteln
	 */
	private Path getRootPath(FileStore fs) throws IOException {
		Path p;
		Path media = Paths.get("/media");
		// If /media exists, only its direct subfolders count as mount points. Otherwise the file
		// system roots are checked.
		if (!media.isAbsolute() || !Files.exists(media)) {
			// kein /media vorhanden, Root-Verzeichnisse des Dateisystems durchsuchen
			IOException ex = null;
			for (Path pathDir : FileSystems.getDefault().getRootDirectories()) {
				try {
					if (Files.getFileStore(pathDir).equals(fs)) {
						return pathDir; //* gefunden, gebe Flaufwerksname zurück ...
					}
				} catch (IOException e) {
					ex = e;
				}
			}
			// A root that failed is reported only when no other root matched.
			if (ex != null) {
				throw ex;
			}
		} else {
			//** Mount-Points unter /media durchsuchen
			try (DirectoryStream<Path> ds = Files.newDirectoryStream(media)) {
				for (Path pathDir : ds) {
					p = pathDir; // *alles nach "/media hat mit externen Device zu tun
					if (Files.getFileStore(p).equals(fs)) {
						return p; //*gefunden, gebe Mount.Point zurück ...
					}
				}
			}
		}
		// No root found for this store.
		return null;
	}

	/**
	 * Prüft, ob der FileStore eine Fernsteuerung enthält (Config, Devices und Model vorhanden)
	 * @param f FileStore
	 */
	private void checkTransmitterVolume(FileStore f) {
		try {
			Path rootPath = getRootPath(f);
			if( rootPath == null )
				return;
			String root = rootPath.toString();
			// A volume counts as a transmitter only if Config, Devices and Model all exist at its
			// root.
			Path p = Paths.get(root, "Config");
			if (!Files.exists(p)) {
				return;
			}
			p = Paths.get(root, "Devices");
			if (!Files.exists(p)) {
				return;
			}
			p = Paths.get(root, "Model");
			if (!Files.exists(p)) {
				return;
			}

			// wenn Controller vorhanden und Transmitter bisher nicht entdeckt worden
			if (cont != null && pModel == null) {
				pModel = getRootPath(f);
				// Nachricht erzeugen, dass Transmitter vorhanden
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							// The root is looked up again on the FX thread and can fail if the
							// volume was removed meanwhile.
							cont.TransmitterFound(getRootPath(f),true);
						} catch (IOException ex) {
							Logger.getLogger("global").log(Level.SEVERE, null,ex);
						}
					}
				});
			}
		} catch (IOException ex) {
			Logger.getLogger("global").log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public void run() {
		while (true) {
			Iterable<FileStore> fileStores = FileSystems.getDefault().getFileStores();

			boolean found = false;
			for (FileStore f : fileStores) {
				checkTransmitterVolume(f);

				if (pModel != null) {
					try {
						Path rootPath = getRootPath(f);
						// Any matching store keeps found true for this pass.
						found = (rootPath != null && rootPath.compareTo(pModel) == 0) || found;
					} catch (IOException ex) {
						Logger.getLogger("global").log(Level.SEVERE, null, ex);
					}
				}
			}
			//* wenn kein Sender mehr gefunden wurde, ist dieser entnommen worden
			if( !found )
				pModel=null;
			try {
				// Rescans every 10 s; an interrupt ends the thread.
				Thread.sleep(10000);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}
}
