/*
 * Main window controller of a JavaFX application that manages a working folder of model, timer,
 * view and transmitter configuration files. During initialize it prepares the working folder from
 * a bundled default jar, builds the tiles through Load and checks an update feed over the network.
 * Each tile is a StackPane whose user data is a Model, a Transmitter or a TXTimer; a double click
 * goes through handle to selectGroup, which unbinds the previous View, picks a matching View from
 * the views list and puts its generated node on the right side. The fields selected, selectedView,
 * transmitter and pathWorkingDir are shared by nearly every method, and hsPane must exist exactly
 * while the hidden-sides flag in JetiUtil is set. Copying a transmitter folder runs in a
 * background Service that reports progress through pb2 and calls Load when it succeeds.
 */
package org.wellelia.jetimodeler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javafx.application.Platform;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.HPos;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Screen;
import javafx.stage.Window;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.controlsfx.control.HiddenSidesPane;
import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.model.Transmitter;
import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.model.Truck;
import org.wellelia.jetimodeler.ui.about.AboutController;
import org.wellelia.jetimodeler.ui.control.ControlLayoutController;
import org.wellelia.jetimodeler.ui.preferences.PreferenceDialgController;
import org.wellelia.jetimodeler.util.JetiUtil;
import org.wellelia.jetimodeler.util.LangCell;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.View;
import org.wellelia.jetiui.base.ViewType;

/**
 * Acts as the mouse handler for its own tiles: createGroup registers this object on every tile, so
 * handle receives the clicked tile as the event source.
 */
public class MainWindowController implements Initializable, EventHandler<MouseEvent>
{

	/**
	 * Holds one tile per model; tiles added by drag and drop or by loadModel are inserted at index
	 * 0, while Load appends them in the order the transmitter lists its models.
	 */
	@FXML
	private TilePane							contentModel;
	/**
	 * Holds one tile per timer file, followed by a single tile for the transmitter, which Load
	 * always adds last.
	 */
	@FXML
	private TilePane							contentConfig;
	@FXML
	private ComboBox<String>					cbLang;
	@FXML
	private ScrollPane							paneModel;
	@FXML
	private Button								btnSave;
	@FXML
	private SplitPane							split;
	@FXML
	private Button								btnPrint;
	@FXML
	private Label								lblModel;
	@FXML
	private Label								lblL1;
	@FXML
	private Label								lblL2;
	@FXML
	private Button								btnDelete;
	@FXML
	private Button								btnShowCtrl;
	@FXML
	private BorderPane							borderPane;
	/**
	 * Non-null only while the hidden-sides layout is active; setHiddenPanes creates and removes
	 * it, and setSplitContent dereferences it whenever the JetiUtil flag is set, so the field and
	 * the flag must change together.
	 */
	private HiddenSidesPane						hsPane;

	/**
	 * Root of the working folder with the subfolders Audio, Config, Model, Views and Img; Output
	 * is created on demand. Only initialize and showPreferences replace it.
	 */
	private Path								pathWorkingDir;
	/**
	 * Replaced by every Load; its model list is kept in step with the tiles in contentModel,
	 * because drop, import and delete change both together.
	 */
	private Transmitter							transmitter;
	/**
	 * Tile that is currently highlighted; its user data decides which buttons are shown and what
	 * delete, print and saveModel act on.
	 */
	private StackPane							selected							= null;
	/**
	 * View whose generated node is on the right side; it is unbound before it is replaced or
	 * removed, so the old view stops following the previous object.
	 */
	private View								selectedView						= null;

	/**
	 * Preferred width and height of each tile in pixels, used both for the TilePane tile size and
	 * for createGroup.
	 */
	private final double						ICONSIZE							= 100;
	/**
	 * Filled by loadViews from the Views folder and cleared at the start of each Load; getView
	 * searches it.
	 */
	private final ListProperty<View>			views								= new SimpleListProperty<View>(FXCollections.observableArrayList());
	/**
	 * Decides whether Audio, Config and Img are deleted and copied along with Model; the
	 * background copy task reads it after the dialogs in TransmitterFound have set it.
	 */
	private boolean								copyAll								= true;
	/**
	 * Installed version read by getActualVersion; hasUpdate compares it with the version from the
	 * update feed.
	 */
	private String								sAppVersion							= null;
	/**
	 * Version string from the update feed; shown in the update question during initialize.
	 */
	private String								sNewVersion							= null;
	/**
	 * Properties read from the settings file in the user's home folder, or built-in defaults; the
	 * About dialog receives them.
	 */
	private Properties							JetiProp							= null;
	/**
	 * Progress bar inside the copy dialog; TransmitterFound sets it before starting the copy
	 * service, and copyTree writes to it, so copyTree needs it to be set first.
	 */
	private ProgressBar							pb2;
	/**
	 * Folder that contains the running code source (for example the folder holding the application
	 * jar); it is the base of the default report path.
	 */
	private Path								startPath							= null;

	public ObservableList<View> getViews()
	{
		return views.get();
	}

	public void setViews(ObservableList<View> value)
	{
		views.set(value);
	}

	public ListProperty viewsProperty()
	{
		return views;
	}

	/**
	 * Loads the XML properties file from the user's home folder and returns its Version entry,
	 * which is null if the file has no such key. If the file is missing or cannot be read, the
	 * error is logged and the built-in version and date are stored in JetiProp and the built-in
	 * version is returned.
	 */
	private String getActualVersion()
	{
		JetiProp = new Properties();
		if (Files.exists(Paths.get(System.getProperty("user.home"), "JetiModeler.ini")))
		{
			try
			{
				JetiProp.loadFromXML(new FileInputStream(Paths.get(System.getProperty("user.home"), "JetiModeler.ini").toFile()));
				return JetiProp.getProperty("Version");
			}
			catch (FileNotFoundException ex)
			{
				Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
			}
			catch (IOException ex)
			{
				Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		// Filled in so that the About dialog still has values to show when no settings file could
		// be read.
		JetiProp.put("Version", "9.9.6");
		JetiProp.put("Date", "16.04.2018");
		return "9.9.6";
	}

	/**
	 * Downloads sSource relative to the update base URL into dest and replaces any existing file.
	 * Errors are only logged, so callers check whether dest exists afterwards, as hasUpdate does.
	 */
	private void loadFile(Path dest, String sSource)
	{
		try
		{
			URL url = new URL(JetiUtil.getUpdateUrl() + sSource);
			InputStream is = url.openStream();
			Files.copy(is, dest, StandardCopyOption.REPLACE_EXISTING);
			is.close();

		}
		catch (MalformedURLException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IOException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Extracts every archive entry below dest, creating folders as needed and overwriting existing
	 * files, then closes the archive and deletes it. An IO error on one entry is logged and the
	 * other entries continue; an error when opening, closing or deleting is logged and leaves the
	 * archive in place.
	 */
	private void unzipFile(Path p, Path dest)
	{

		try
		{
			ZipFile zipFile = new ZipFile(p.toFile());
			zipFile.stream().forEach((entry) ->
			{
				try
				{
					// skip entries that would be written outside the destination folder
					if (!Paths.get(dest.toString(), entry.getName()).normalize().startsWith(dest.normalize()))
					{
						return;
					}
					// Directory entries are created explicitly so that empty folders from the
					// archive exist after extraction.
					if (entry.isDirectory())
					{
						Files.createDirectories(Paths.get(dest.toString(), entry.getName()));
					}
					else
					{
						// Archives can list files without separate entries for their folders, so
						// the parent folder of each file is created first.
						if (!Files.exists(Paths.get(dest.toString(), entry.getName()).getParent()))
						{
							Files.createDirectories(Paths.get(dest.toString(), entry.getName()).getParent());
						}
						Files.copy(zipFile.getInputStream(entry), Paths.get(dest.toString(), entry.getName()), StandardCopyOption.REPLACE_EXISTING);
					}
				}
				catch (IOException ioEx)
				{
					Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ioEx);
				}
			});
			// The archive is closed before it is deleted, because on some platforms a file that is
			// still open cannot be deleted.
			zipFile.close();
			Files.delete(p);
		}
		catch (IOException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Reads the JSON update feed Update.jsn and compares its Version with the installed one
	 * through JetiUtil.compareVersions; a negative result means a newer version exists. In that
	 * case the archive named by the feed's Updater field is downloaded into the updater folder in
	 * the user's home and unpacked. It returns true whenever a newer version is announced, and
	 * false on any exception.
	 */
	private boolean hasUpdate()
	{
		sAppVersion = getActualVersion();
		try 
		{
			JsonParser parser = new JsonParser();
			URL url = new URL(JetiUtil.getUpdateUrl() + "Update.jsn");
			JsonObject obj;
			try (InputStream is = url.openStream())
			{
				// The stream is closed by try-with-resources right after parsing, while obj stays
				// available for the Updater lookup below.
				obj = (JsonObject) parser.parse(new InputStreamReader(is));
				sNewVersion = obj.get("Version").getAsString();
			}
			boolean bUpdate = JetiUtil.compareVersions(sAppVersion, sNewVersion)<0;
			if (bUpdate)
			{
				String sUpdater = obj.get("Updater").getAsString();
				Path destFolder = Paths.get(System.getProperty("user.home"), "JetiUpdater");
				if (!Files.exists(destFolder))
				{
					Files.createDirectories(destFolder);
				}
				Path p = Paths.get(destFolder.toString(), sUpdater);
				this.loadFile(p, sUpdater);
				// If the download failed, the method still returns true; lunchUpdater then finds
				// no updater jar and returns without ending the program.
				if (Files.exists(p))
				{
					unzipFile(p, destFolder);
				}
				else
				{
					return bUpdate;
				}
			}
			return bUpdate;
		}
		catch (MalformedURLException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IOException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch(Exception ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}
		return false;
	}
	
	/**
	 * Switches the center of the border pane between the SplitPane and a HiddenSidesPane,
	 * according to the flag in JetiUtil. Turning the flag on moves the split's left item into the
	 * hidden left side and the right item into the content. Turning it off puts both back into the
	 * split, resets the divider and makes the left node visible and managed again before layout.
	 */
	private void setHiddenPanes()
	{
		if(JetiUtil.isShowHiddenSidesPane())
		{
			// Guards against wrapping the nodes a second time when the flag is already on and the
			// pane already exists.
			if(hsPane==null)
			{
				hsPane = new HiddenSidesPane();
				borderPane.setCenter(hsPane);
				hsPane.setLeft(split.getItems().get(0));
				hsPane.setContent(split.getItems().get(1));
				hsPane.getLeft().autosize();
				hsPane.requestLayout();
			}
		}
		else
		{
			if(hsPane!=null)
			{
				split.getItems().set(0, hsPane.getLeft());
				hsPane.setLeft(null);
				HiddenSidesPane h = new HiddenSidesPane();
				h.setContent(hsPane.getContent());
				// The right item goes back into the split wrapped in a new HiddenSidesPane, which
				// then becomes split item 1.
				split.getItems().set(1, h);
				hsPane.setContent(null);
				borderPane.setCenter(split);
				hsPane=null;
				split.setDividerPositions(0.2);
				split.getItems().get(0).setVisible(true);
				split.getItems().get(0).setManaged(true);
				((AnchorPane)split.getItems().get(0)).requestLayout();
				split.requestLayout();
			}
		}
	}
	
	// below a width of 1300 the left side is moved into a hidden sides pane
	private void resizeWindowWidth(ObservableValue<? extends Number> obs, Number oldValue, Number newValue)
	{
		// The divider is reset on every width change, not only when the layout switches.
		split.setDividerPositions(0.2);
		// Acts only when the width crosses 1300 or on the first event, when the old width is NaN;
		// for example 1280 to 1250 does nothing, while 1310 to 1290 switches to the hidden pane.
		// The cast to Double holds because the window width property supplies Double values.
		if((newValue).intValue() <1300 && (((Double)oldValue).isNaN() || (oldValue).intValue() >=1300))
		{
			JetiUtil.setShowHiddenSidesPane(true);
			setHiddenPanes();

		}
		else
		if((newValue).intValue() >=1300 && (((Double)oldValue).isNaN() || (oldValue).intValue() < 1300))

		{
			JetiUtil.setShowHiddenSidesPane(false);
			setHiddenPanes();
		}
	}
	
	/**
	 * Order matters here: the window listeners come first, then the install folder and
	 * preferences, the report default, the label bindings and language box, the drag handlers and
	 * the working folder. Selecting the language fires its listener, which sets the locale and I8N
	 * resources before Load builds the views. The update check comes last.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb)
	{
		// One-shot listener: once the window is first showing it sets the divider to 20 percent
		// and removes itself, so later showings keep the user's divider.
		JetiModeler.getWindow().showingProperty().addListener(new ChangeListener<Boolean>()
		{
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
			{
				if(newValue)
				{
					split.setDividerPositions(0.2);
					observable.removeListener(this);
				}
			}
			
		});
		
		JetiModeler.getWindow().widthProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> 
		{
			resizeWindowWidth(observable, oldValue, newValue);
		});
		
		try
		{
			// Location of the code source, for example the application jar; its parent folder is
			// treated as the install folder.
			URI path = JetiModeler.class.getProtectionDomain().getCodeSource().getLocation().toURI();
			startPath = Paths.get(path).getParent();
		}
		catch (URISyntaxException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
			startPath = null;
		}
		JetiUtil.loadPreferences();
		// If the stored report path does not exist, the default becomes Reports/Model.jasper under
		// the install folder.
		if(!Files.exists(Paths.get(JetiUtil.getModelReport())))
		{
			JetiUtil.setModelReport(Paths.get(startPath.toString(), "Reports", "Model.jasper").toString());
		}
		String env = System.getenv("USERDOMAIN");
		btnSave.setVisible(false && (null!=env && env.compareTo("DEVDOMAIN")==0));
		// The labels are bound to I8N string bindings, so they follow later language changes
		// without further code.
		lblModel.textProperty().bind(I8N.getStringBinding("60"));
		lblL1.textProperty().bind(I8N.getStringBinding("75"));
		lblL2.textProperty().bind(I8N.getStringBinding("183"));
		btnDelete.setVisible(false);
		btnPrint.setVisible(false);
		btnShowCtrl.setVisible(false);
		// LangCell is used both for the popup cells and for the button cell, so the closed box
		// shows a language the same way as the list does.
		cbLang.setCellFactory((ListView<String> param) -> new LangCell());
		cbLang.setButtonCell(new LangCell());
		cbLang.getItems().setAll(new String[]
		{
			"cz", "de", "en", "es", "fr", "it", "pt", "se"
		});
		// Stores the chosen code, maps se to the standard Swedish language code sv for the Locale,
		// reloads the resource bundle into I8N and passes the new resources to the view that is
		// currently shown.
		cbLang.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) ->
		{
			JetiUtil.setLanguage(newValue);
			Locale.setDefault(new Locale("se".equals(newValue) ? "sv":newValue));
			I8N.setResources(ResourceBundle.getBundle("org.wellelia.jetimodeler.resource.jetimodeler"));
			if (null!=selectedView)
			{
				selectedView.changeResource(I8N.getResources());
			}

		});
		contentModel.setPrefTileHeight(ICONSIZE);
		contentModel.setPrefTileWidth(ICONSIZE);
		contentModel.setOnDragOver((event) ->
		{
			dragOverModel(event);
		});
		contentModel.setOnDragDropped((event) ->
		{
			dragDroppedModel(event);
		});
		pathWorkingDir = JetiUtil.getPathWorkingDir();
		prepareWorkingDir();
		// Because the box has no selection yet, this call fires the listener above, so locale and
		// resources are set before Load.
		cbLang.getSelectionModel().select(JetiUtil.getLanguage());
		Load();
		// The update check and download run on the calling thread, so initialize waits for the
		// network requests before it finishes.
		if (hasUpdate())
		{
			Alert dlg = new Alert(Alert.AlertType.CONFIRMATION);
			dlg.setTitle("Update");
			dlg.setHeaderText("Es ist ein Update verfügbar.");
			dlg.setContentText("Willst du auf die Version " + sNewVersion + " updaten?");
			Optional<ButtonType> ret = dlg.showAndWait();
			if (ret.isPresent() && ret.get() == ButtonType.OK)
			{
				// When the updater starts, lunchUpdater ends the program; the cleanup below runs
				// only if the user declines or the updater is not started.
				lunchUpdater();
			}
			// Deletes the updater folder deepest path first: reverse order places children before
			// their parents, so each folder is empty when it is deleted.
			try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("user.home"), "JetiUpdater")))
			{
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
			catch (IOException ex)
			{
				Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Starts the unpacked FXUpdater.jar in a separate java process, passing the install folder as
	 * its argument, then ends this program. It returns without ending when the jar is missing or
	 * the process cannot be started; after a URISyntaxException it logs the error and still
	 * reaches System.exit.
	 */
	private void lunchUpdater()
	{
		try
		{
			URI path = JetiModeler.class.getProtectionDomain().getCodeSource().getLocation().toURI();
			Path p = Paths.get(System.getProperty("user.home"), "JetiUpdater", "FXUpdater.jar");
			if (!Files.exists(p))
			{
				return;
			}
			Runtime.getRuntime().exec(new String[]
			{
				"java", "-jar", p.toString(), Paths.get(path).getParent().toString()
			});
		}
		catch (IOException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
			return;
		}
		catch (URISyntaxException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}
		System.exit(0);
	}

	/**
	 * Offers a copy transfer only for drags that carry files, so other drags show no drop target.
	 */
	private void dragOverModel(DragEvent e)
	{
		if (e.getDragboard().hasFiles())
		{
			e.acceptTransferModes(TransferMode.COPY);
		}
		e.consume();
	}

	/**
	 * For each dropped file, loads it as a model and, on success, adds it to the transmitter, puts
	 * its tile first and copies the file into the Model folder. A file whose name already exists
	 * there gets a new four-digit number prefix. The drop is reported complete whenever files were
	 * present, even if some of them failed to load.
	 */
	private void dragDroppedModel(DragEvent e)
	{
		boolean success = false;
		Dragboard db = e.getDragboard();
		if (db.hasFiles())
		{
			for (File f : db.getFiles())
			{
				// The name clash is checked only against files in the working Model folder, not
				// against the models in memory.
				if (!Files.exists(Paths.get(pathWorkingDir.toString(), "Model", f.getName())))
				{
					try
					{
						// A null result means the file was not a model; nothing is added and
						// nothing is copied.
						Model m = Model.loadModel(f.toPath(), transmitter, I8N.getResources());
						if (null != m)
						{
							transmitter.getModels().add(m);
							contentModel.getChildren().add(0, createModelGroup(m));
							Files.copy(f.toPath(), Paths.get(pathWorkingDir.toString(), "Model", f.getName()), StandardCopyOption.REPLACE_EXISTING);
						}
					}
					catch (IOException ex)
					{
						Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
				else
				{
					// Finds the highest leading number among the names in the Model folder; names
					// without leading digits count as 0. For example, with 0003a.jsn and 0012b.jsn
					// the highest is 12 and nr becomes 0013. The walk also yields the Model folder
					// itself, so the maximum is never empty.
					String nr = "";
					try (Stream<Path> files = Files.walk(Paths.get(pathWorkingDir.toString(), "Model")))
					{
						Optional<Path> max = files.max((o1, o2) ->
						{
							int i1 = 0;
							String[] split1 = o1.getFileName().toString().split("\\D");
							if (split1.length > 0 && !split1[0].isEmpty())
							{
								i1 = Integer.valueOf(split1[0]);
							}
							int i2 = 0;
							String[] split2 = o2.getFileName().toString().split("\\D");
							if (split2.length > 0 && !split2[0].isEmpty())
							{
								i2 = Integer.valueOf(split2[0]);
							}

							if (i1 == i2)
							{
								return 0;
							}
							else if (i1 < i2)
							{
								return -1;
							}
							else
							{
								return 1;
							}
						});
						// the number after the highest one (its own number would overwrite that file)
						String[] digits = max.get().getFileName().toString().split("\\D");
						nr = String.format("%04d", (digits.length > 0 && !digits[0].isEmpty() ? Integer.valueOf(digits[0]) : 0) + 1);
					}
					catch (IOException ex)
					{
						Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
					}
					// The model is read from the dropped file again; only its in-memory file name
					// is changed, and the copy below writes the file under that new name.
					Model m = Model.loadModel(f.toPath(), transmitter, I8N.getResources());
					if (null != m)
					{
						try
						{
							// Replaces the first four characters of the model's file name with nr;
							// if the walk failed, nr stays empty and only the rest of the name is
							// used. A file name shorter than four characters makes substring
							// throw.
							String sName = nr + m.getFileName().substring(4);
							m.setFileName(sName);
							transmitter.getModels().add(m);
							contentModel.getChildren().add(0, createModelGroup(m));
							Files.copy(f.toPath(), Paths.get(pathWorkingDir.toString(), "Model", sName), StandardCopyOption.REPLACE_EXISTING);
						}
						catch (IOException ex)
						{
							Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}
			}
			success = true;
		}
		e.setDropCompleted(success);
		e.consume();
	}

	/**
	 * Returns true when the jar entry's name starts with any listed folder prefix; for example
	 * Audio/de/x.wav matches Audio/.
	 */
	private boolean canCopy(List<String> dir, JarEntry je)
	{
		for (String s : dir)
		{
			if (je.getName().startsWith(s))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the folder prefixes to restore: all seven when the working folder is missing,
	 * otherwise each missing subfolder plus Views, which is always listed. It then copies the
	 * matching entries from lib/JetiModelerDefault.jar beside the install folder, so bundled view
	 * files overwrite local ones on every call. Finally it refreshes the audio data.
	 */
	private void prepareWorkingDir()
	{

		String sWorkingDir = pathWorkingDir.toString();
		List<String> dirs = new ArrayList<>();
		if (!Files.exists(pathWorkingDir))
		{
			dirs.add("Audio/");
			dirs.add("Audio/de/");
			dirs.add("Audio/en/");
			dirs.add("Config/");
			dirs.add("Model/");
			dirs.add("Views/");
			dirs.add("Img/");
		}
		else
		{
			if (!Files.exists(Paths.get(sWorkingDir, "Config")))
			{
				dirs.add("Config/");
			}
			dirs.add("Views/");
			if (!Files.exists(Paths.get(sWorkingDir, "Audio")))
			{
				dirs.add("Audio/");
			}
			if (!Files.exists(Paths.get(sWorkingDir, "Audio", "de")))
			{
				dirs.add("Audio/de/");
			}
			if (!Files.exists(Paths.get(sWorkingDir, "Audio", "en")))
			{
				dirs.add("Audio/en/");
			}
			if (!Files.exists(Paths.get(sWorkingDir, "Model")))
			{
				dirs.add("Model/");
			}
			if (!Files.exists(Paths.get(sWorkingDir, "Img")))
			{
				dirs.add("Img/");
			}
		}
		if (!dirs.isEmpty())
		{
			try
			{
				// Seven prefixes mean the working folder itself was missing (or every subfolder
				// was), so the root is created first; createDirectory does nothing if it already
				// exists.
				if (dirs.size() == 7)
				{
					createDirectory(pathWorkingDir);
				}
				Path parent = Paths.get(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
				Path defaultJar = Paths.get(parent.toString(), "lib", "JetiModelerDefault.jar");
				JarFile jar = new JarFile(defaultJar.toFile());
				Enumeration<JarEntry> entries = jar.entries(); //gives ALL entries in jar
				while (entries.hasMoreElements())
				{
					JarEntry je = entries.nextElement();
					Path p = Paths.get(sWorkingDir, je.getName());
					// Manifest entries of the jar are never copied into the working folder.
					if (p.toString().contains("META-INF"))
					{
						continue;
					}
					if (je.isDirectory())
					{
						// A directory entry is created only when its name exactly equals a listed
						// prefix.
						if (dirs.contains(je.getName()))
						{
							createDirectory(p);
						}
					}
					else
					{
						if (canCopy(dirs, je))
						{
							// Files replace existing ones, so listed folders are reset to the
							// bundled content.
							Files.copy(jar.getInputStream(je), p, StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
				jar.close();
			}
			catch (IOException | URISyntaxException ex)
			{
				// Any IO error stops processing the remaining jar entries; it is logged and the
				// audio refresh below still runs.
				Logger.getLogger("global").log(Level.SEVERE, null, ex);
			}
		}
		// Runs even when nothing was copied, so the audio data always reflects the current working
		// folder.
		AudioControl.refreshAudio();
	}

	/**
	 * Puts n on the right side: into hsPane's content while the hidden-sides layout is active,
	 * otherwise into split item 1. A null n is replaced by an empty AnchorPane, which clears the
	 * side. The field hsPane must exist whenever the flag is set.
	 */
	private void setSplitContent(Parent n)
	{
		if (n == null)
		{
			if(JetiUtil.isShowHiddenSidesPane())
			{
				hsPane.setContent(new AnchorPane());
			}
			else
			{
				split.getItems().set(1, new AnchorPane());
			}
		}
		else
		{
			if(JetiUtil.isShowHiddenSidesPane())
			{
				hsPane.setContent(n);
			}
			else
			{
				split.getItems().set(1, n);
			}
		}
		if(!JetiUtil.isShowHiddenSidesPane())
		{
			split.requestLayout();
		}
		else
		{
			hsPane.requestLayout();
		}
	}

	/**
	 * Copies the tree below fromPath into toPath, creating folders first and copying a file when
	 * the target is missing or its modification time differs. Each visited file advances pb2 by
	 * 1/count; for example 4 files give steps of 0.25 up to 1.0. When called off the JavaFX
	 * thread, as from the copy service, bar updates are posted with Platform.runLater. A missing
	 * source returns at once without touching the bar.
	 */
	public void copyTree(Path fromPath, Path toPath)
	{

		if (!Files.exists(fromPath))
		{
			return;
		}

		try (Stream<Path> files = Files.walk(fromPath))
		{
			// A separate walk counts the regular files first, because the step size must be known
			// before the copying walk starts.
			final long count = files.filter(Files::isRegularFile).count();
			final double delta = 1.0 / count;
			if (Platform.isFxApplicationThread())
			{
				pb2.setProgress(0);
			}
			else
			{
				Platform.runLater(new Runnable()
				{
					@Override
					public void run()
					{
						pb2.setProgress(0);
					}
				});
			}
			Files.walkFileTree(fromPath, new FileVisitor<Path>()
			{
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
				{
					Path targetPath = toPath.resolve(fromPath.relativize(dir));
					createDirectory(targetPath);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
				{
					Path target = toPath.resolve(fromPath.relativize(file));
					if (Platform.isFxApplicationThread())
					{
						pb2.setProgress(pb2.getProgress() + delta);
					}
					else
					{
						Platform.runLater(new Runnable()
						{
							@Override
							public void run()
							{
								pb2.setProgress(pb2.getProgress() + delta);
							}
						});
					}
					if (Files.exists(target))
					{
						try
						{
							FileTime lastModifiedTimeS = Files.getLastModifiedTime(file);
							FileTime lastModifiedTimeD = Files.getLastModifiedTime(target);
							// Any difference in modification time, older or newer, triggers a
							// copy; equal times skip the file.
							if (lastModifiedTimeS.compareTo(lastModifiedTimeD) != 0)
							{
								Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
							}
						}
						catch (IOException ex)
						{
							Logger.getLogger("global").log(Level.SEVERE, null, ex);
						}
					}
					else
					{
						try
						{
							Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
						}
						catch (IOException ex)
						{
							Logger.getLogger("global").log(Level.SEVERE, null, ex);
						}
					}
					return FileVisitResult.CONTINUE;
				}

				// Unreadable files are skipped, so one failure does not stop the rest of the copy.
				@Override
				public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
				{
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
				{
					return FileVisitResult.CONTINUE;
				}
			});
		}
		catch (IOException ex)
		{
			Logger.getLogger("global").log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Deletes p and everything below it deepest path first, so folders are empty when they are
	 * deleted. File.delete reports failures only by its return value, which is ignored; a missing
	 * p makes the walk throw, which is logged.
	 */
	private void deleteTree(Path p)
	{
		try (Stream<Path> files = Files.walk(p))
		{
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		catch (IOException ex)
		{
			Logger.getLogger("global").log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Runs a sequence of dialogs: copy at all; all files or models only (asked only when the
	 * working folder has a Config.jsn, so otherwise everything is copied); delete old data. It
	 * then copies in a background Service with a progress dialog. The tx flag only changes the
	 * wording of the first question.
	 */
	public void TransmitterFound(final Path root, boolean tx)
	{
		this.copyAll = true;
		Alert a = new Alert(Alert.AlertType.CONFIRMATION);
		a.setTitle("Dateien kopieren");
		a.getButtonTypes().clear();
		a.getButtonTypes().addAll(ButtonType.YES, ButtonType.NO);
		if (tx)
		{
			a.setHeaderText("Eine Fernsteuerung wurde angeschlossen. Sollen die Dateien kopiert werden?");
		}
		else
		{
			a.setHeaderText("Sollen die Dateien kopiert werden?");
		}
		Optional<ButtonType> ret = a.showAndWait();
		if (ret.isPresent())
		{
			if (ret.get() == ButtonType.YES)
			{
				if (Files.exists(Paths.get(this.pathWorkingDir.toString(), "Config", "Config.jsn")))
				{
					a = new Alert(Alert.AlertType.CONFIRMATION);
					a.setTitle("Kopieren");
					a.setHeaderText("Alle Dateien kopieren oder nur Modelldateien?");
					a.getButtonTypes().setAll(new ButtonType("Alle", ButtonBar.ButtonData.YES), new ButtonType("Nur Modelldaten", ButtonBar.ButtonData.NO));
					ret = a.showAndWait();
					// The All button has ButtonData YES, so any other answer means models only.
					copyAll = ret.get().getButtonData() == ButtonBar.ButtonData.YES;
				}
				a = new Alert(Alert.AlertType.CONFIRMATION);
				a.setTitle("Löschen");
				a.setHeaderText("Sollen die alten Daten gelöscht werden?");
				a.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);
				ret = a.showAndWait();
				if (ret.isPresent() && ret.get() == ButtonType.YES)
				{

					// Deletion follows copyAll: Model is always cleared, while Audio, Config and
					// Img are cleared only when everything will be copied.
					if (copyAll)
					{
						Path dir = Paths.get(this.pathWorkingDir.toString(), "Audio");
						deleteTree(dir);
						dir = Paths.get(this.pathWorkingDir.toString(), "Config");
						deleteTree(dir);
						dir = Paths.get(this.pathWorkingDir.toString(), "Img");
						deleteTree(dir);
					}
					Path dir = Paths.get(this.pathWorkingDir.toString(), "Model");
					deleteTree(dir);
				}

				// The task runs off the JavaFX thread and reports progress in quarters (0 to 4);
				// copying models only starts at 3 of 4. copyTree itself posts its bar updates
				// through Platform.runLater.
				Service<Void> service = (new Service<Void>()
				{
					@Override
					protected Task<Void> createTask()
					{
						return new Task<Void>()
						{
							@Override
							protected Void call() throws Exception
							{
								Path fromPath, toPath;
								if (copyAll)
								{
									updateProgress(0, 4);
									updateMessage("Audiodateien kopieren");
									fromPath = Paths.get(root.toString(), "Audio");
									toPath = Paths.get(pathWorkingDir.toString(), "Audio");
									copyTree(fromPath, toPath);
									updateProgress(1, 4);
									updateMessage("Konfigurationsdateien kopieren");
									fromPath = Paths.get(root.toString(), "Config");
									toPath = Paths.get(pathWorkingDir.toString(), "Config");
									copyTree(fromPath, toPath);
									updateProgress(2, 4);
									updateMessage("Bilddateien kopieren");
									fromPath = Paths.get(root.toString(), "Img");
									toPath = Paths.get(pathWorkingDir.toString(), "Img");
									copyTree(fromPath, toPath);
									updateProgress(3, 4);
								}
								else
								{
									updateProgress(3, 4);
								}
								updateMessage("Modelldateien kopieren");
								fromPath = Paths.get(root.toString(), "Model");
								toPath = Paths.get(pathWorkingDir.toString(), "Model");
								copyTree(fromPath, toPath);
								updateProgress(4, 4);
								return null;
							}

							// succeeded is called on the JavaFX thread, so Load can rebuild the
							// tiles here directly.
							@Override
							protected void succeeded()
							{
								super.succeeded();
								updateProgress(4, 4);
								updateMessage("Alles kopiert");
								Load();
							}
						};
					}
				});
				// pb2 is taken as the last child of the dialog's VBox content, so the progress
				// dialog must keep its ProgressBar last; it is assigned before service.start so
				// copyTree finds it.
				Dialog progressDialog = JetiUtil.getProgressDialog(service);
				progressDialog.show();
				VBox v = (VBox) progressDialog.getDialogPane().getContent();
				this.pb2 = (ProgressBar) v.getChildren().get(v.getChildren().size() - 1);
				service.start();
			}
		}
	}

	/**
	 * Shows an overview dialog for the selected model, choosing the layout FXML by the
	 * transmitter's HW value; any other value, a non-model tile or a failed load shows nothing.
	 * The loaded root must carry its ControlLayoutController as user data.
	 */
	@FXML
	private void showModelControl()
	{
		if (null == selected)
		{
			return;
		}
		if (selected.getUserData() instanceof Model)
		{
			Model m = (Model) selected.getUserData();
			Dialog<ButtonType> dlg = new Dialog();
			dlg.setTitle("Übersicht");
			dlg.getDialogPane().getButtonTypes().add(ButtonType.OK);
			Parent p = null;
			if (this.transmitter.getHW() == 675)
			{
				p = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/control/ControlLayout.fxml", this.getClass());
			}
			else if (transmitter.getHW() == 674)
			{
				p = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/control/ControlLayoutDC.fxml", this.getClass());
			}
			if (p == null)
			{
				return;
			}
			ControlLayoutController ctrl = (ControlLayoutController) p.getUserData();
			ctrl.Load(m);
			dlg.getDialogPane().setContent(p);
			dlg.showAndWait();
		}
	}

	/**
	 * Creates dir with any missing parents if it does not exist; errors are only logged, so
	 * callers continue and fail later if the folder is needed.
	 */
	private void createDirectory(Path dir)
	{
		if (!Files.exists(dir))
		{
			try
			{
				Files.createDirectories(dir);
			}
			catch (IOException ex)
			{
				Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
				return;
			}
		}
	}

	/**
	 * Writes the selected model into the Output folder under its own file name; nothing happens
	 * for non-model tiles or when no tile is selected.
	 */
	@FXML
	private void saveModel()
	{
		if (selected != null)
		{
			if (selected.getUserData() instanceof Model)
			{
				Path output = Paths.get(this.pathWorkingDir.toString(), "Output");
				createDirectory(output);
				Path p = Paths.get(output.toString(), ((Model) selected.getUserData()).getFileName());
				((Model) selected.getUserData()).saveModel(p);

			}
		}
	}

	/**
	 * Shows the current selection again without changing the previous tile's style; Load uses it
	 * after a rebuild. It unbinds the old view, highlights selected and generates its view. Unlike
	 * selectGroup it has no timer branch, since Load selects only model tiles.
	 */
	public void ShowData()
	{
		if (selectedView != null)
		{
			selectedView.unbind();
			selectedView = null;
			setSplitContent(null);
		}
		if (selected != null)
		{
			selected.setStyle("-fx-border-color: #000000; -fx-border-radius: 15px;-fx-background-color: green; -fx-background-radius: 15px");
			if (selected.getUserData() instanceof Model)
			{
				btnDelete.setVisible(true);
				btnPrint.setVisible(true);
				btnShowCtrl.setVisible(true);
				String env = System.getenv("USERDOMAIN");
				btnSave.setVisible(false || (null!=env && env.compareTo("DEVDOMAIN")==0));
				Model m = (Model) selected.getUserData();
				// The model type is used as an ordinal of ViewType, so it must be a valid index or
				// values() throws.
				selectedView = getView(ViewType.values()[m.getModelType()], m.isDs24());

				if (selectedView != null)
				{
					setSplitContent(selectedView.generate(m));
				}
				else
				{
					Label l = new Label("No View Found");
					l.setFont(Font.font(20));
					setSplitContent(l);
				}
			}
			else if (selected.getUserData() instanceof Transmitter)
			{
				btnDelete.setVisible(false);
				btnPrint.setVisible(false);
				btnShowCtrl.setVisible(false);
				String env = System.getenv("USERDOMAIN");
				btnSave.setVisible(false && (null!=env && env.compareTo("DEVDOMAIN")==0));
				Transmitter t = (Transmitter) selected.getUserData();
				selectedView = getView(ViewType.TRANSMITTER, t.isDs24());
				if (selectedView != null)
				{
					setSplitContent(selectedView.generate(t, I8N.getResources()));
				}
				else
				{
					Label l = new Label("No View Found");
					l.setFont(Font.font(20));
					setSplitContent(l);
				}
			}

		}
	}

	/**
	 * Returns the first view, in loading order, whose type and tx24 flag both match, or null when
	 * none does; that order follows the directory listing of the Views folder.
	 */
	public View getView(ViewType type, boolean tx24)
	{
		FilteredList<View> f = getViews().filtered((t) ->
		{
			return tx24 == t.isTx24() && t.getType() == type;
		});
		if (f.size() > 0)
		{
			return f.get(0);
		}
		return null;
	}

	/**
	 * Rebuilds everything from the working folder: it clears tiles and views, reloads the views,
	 * reads the transmitter (with a default when Config.jsn is unusable), loads its models and
	 * creates their tiles. It selects the tile of the transmitter's current model, or else the
	 * first tile, then adds timer tiles and the transmitter tile and shows the selection.
	 */
	@FXML
	public void Load()
	{
		contentModel.getChildren().clear();
		contentConfig.getChildren().clear();
		this.getViews().clear();
		loadViews();
		selected = null;
		btnDelete.setVisible(false);
		btnPrint.setVisible(false);
		btnShowCtrl.setVisible(false);
		String env = System.getenv("USERDOMAIN");
		btnSave.setVisible(false && (null!=env && env.compareTo("DEVDOMAIN")==0));
		transmitter = loadTransmitterConfig();
		// The window title shows the transmitter name and user plus the working folder path.
		JetiModeler.getWindow().setTitle(transmitter.getName() + " " + transmitter.getUser() + " / Dateiordner: " + pathWorkingDir.toString());
		loadModelData(transmitter);
		Model actualModel = transmitter.getActualModel();
		StackPane s;
		for (Model m : transmitter.getModels())
		{
			s = createModelGroup(m);
			// The current model is matched by file name, not by object identity, since the models
			// were just reloaded.
			if ((actualModel != null) && (m.getFileName().compareTo(actualModel.getFileName()) == 0))
			{
				selected = s;
			}
			contentModel.getChildren().add(s);
		}
		if ((selected == null) && (contentModel.getChildren().size() > 0))
		{
			selected = (StackPane) contentModel.getChildren().get(0);
		}
		for (TXTimer t : loadTimerConfig())
		{
			contentConfig.getChildren().add(createTimerGroup(t));
		}
		contentConfig.getChildren().add(createConfigGroup(transmitter));
		ShowData();

		contentModel.requestLayout();
		contentConfig.requestLayout();
	}

	/**
	 * Shows the About dialog filled from JetiProp. The runLater block runs once the dialog is
	 * showing and sized, then centers it on the primary screen's visual bounds; for example width
	 * 1920 and dialog width 400 give x = 760.
	 */
	@FXML
	private void about()
	{
		Dialog<ButtonType> dlg = new Dialog();
		dlg.setTitle("About");
		dlg.getDialogPane().getButtonTypes().add(ButtonType.OK);
		Parent loadFXML = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/about/About.fxml", this.getClass());
		AboutController a = (AboutController) loadFXML.getUserData();
		a.setText(JetiProp);
		dlg.getDialogPane().setContent(loadFXML);
		Platform.runLater(() ->
		{
			Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
			Window window = dlg.getDialogPane().getScene().getWindow();
			window.setX((screenBounds.getWidth() - window.getWidth()) / 2);
			window.setY((screenBounds.getHeight() - window.getHeight()) / 2);
		});
		dlg.showAndWait();
	}

	/**
	 * After confirmation, unbinds the current view, deletes the model file from the Model folder
	 * of the working folder from preferences, and removes the model from the transmitter and its
	 * tile from the pane. The buttons are then hidden because nothing is selected.
	 */
	@FXML
	private void delete()
	{
		if (null == selected)
		{
			return;
		}
		if (selected.getUserData() instanceof Model)
		{
			Model m = (Model) selected.getUserData();
			Alert a = new Alert(Alert.AlertType.CONFIRMATION);
			a.setTitle("Löschen");
			a.setContentText(MessageFormat.format("Willst du das Model {0} in der Datei {1} löschen?", m.getName(), m.getFileName()));
			a.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);
			Platform.runLater(() ->
			{
				Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
				Window window = a.getDialogPane().getScene().getWindow();
				window.setX((screenBounds.getWidth() - window.getWidth()) / 2);
				window.setY((screenBounds.getHeight() - window.getHeight()) / 2);
			});
			Optional<ButtonType> ret = a.showAndWait();
			if (ret.isPresent())
			{
				if (ret.get() == ButtonType.YES)
				{
					if (selectedView != null)
					{
						selectedView.unbind();
						selectedView = null;
						setSplitContent(null);
					}
					Path p = Paths.get(JetiUtil.getPathWorkingDir().toString(), "Model", m.getFileName());
					try
					{
						Files.deleteIfExists(p);
					}
					catch (IOException ex)
					{
						Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
					}
					transmitter.getModels().remove(m);
					contentModel.getChildren().remove(selected);
					selected = null;
					btnDelete.setVisible(false);
					btnPrint.setVisible(false);
					btnShowCtrl.setVisible(false);
					String env = System.getenv("USERDOMAIN");
					btnSave.setVisible(false && (null!=env && env.compareTo("DEVDOMAIN")==0));
				}
			}
		}
	}

	/**
	 * Opens the working folder in the system file browser; nothing happens when Desktop is not
	 * supported.
	 */
	@FXML
	private void open()
	{
		if (Desktop.isDesktopSupported())
		{
			Desktop desktop = Desktop.getDesktop();
			try
			{
				desktop.browse(JetiUtil.getPathWorkingDir().toUri());
			}
			catch (IOException ex)
			{
				Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Saves the current view, then fills the configured Jasper report with the selected model as
	 * the only bean and the resource bundle and title as parameters, exports it to Output/<model
	 * name>.PDF and opens the file. Models with the same name write to the same PDF. Non-model
	 * selections get an information dialog instead.
	 */
	@FXML
	private void print()
	{
		if (null == selected)
		{
			return;
		}
		if (selected.getUserData() instanceof Model)
		{
			if (selectedView != null)
			{
				selectedView.save();
			}
			String report = JetiUtil.getModelReport();
			if (!Files.exists(Paths.get(report)))
			{
				Alert a = new Alert(Alert.AlertType.ERROR);
				a.setTitle("Fehler");
				a.setContentText("Kein Report definiert oder nicht verfügbar. Bitte bei den Settings definieren");
				Platform.runLater(() ->
				{
					Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
					Window window = a.getDialogPane().getScene().getWindow();
					window.setX((screenBounds.getWidth() - window.getWidth()) / 2);
					window.setY((screenBounds.getHeight() - window.getHeight()) / 2);
				});
				a.showAndWait();
				return;
			}
			try
			{
				Model m = (Model) selected.getUserData();
				Path output = Paths.get(this.pathWorkingDir.toString(), "Output");
				createDirectory(output);
				File f = Paths.get(output.toString(), m.getName() + ".PDF").toFile();
				HashMap<String, Object> parameters = new HashMap<>();
				parameters.put("REPORT_RESOURCE_BUNDLE", I8N.getResources());
				parameters.put("titel", m.getName());
				List<Object> col = new ArrayList<>();
				col.add(m);
				JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(col);
				JasperPrint print = JasperFillManager.fillReport(report, parameters, dataSource);
				JasperExportManager.exportReportToPdfFile(print, f.getPath());
				if (Desktop.isDesktopSupported())
				{
					Desktop desktop = Desktop.getDesktop();
					// opened off the JavaFX thread: there Desktop.open freezes the program on Linux desktops
					new Thread(() ->
					{
						try
						{
							desktop.open(f);
						}
						catch (IOException ex)
						{
							Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
						}
					}).start();
				}
			}
			catch (JRException ex)
			{
				Logger.getLogger("global").log(Level.SEVERE, null, ex);
			}
			catch (Exception ex)
			{
				// Errors whose cause is a FileNotFoundException are shown to the user; all others
				// are only logged.
				if (ex.getCause() instanceof FileNotFoundException)
				{
					Alert a = JetiUtil.getExceptionAlert(ex, "Fehler");
					a.showAndWait();
				}
				else
				{
					Logger.getLogger("global").log(Level.SEVERE, null, ex);
				}
			}
		}
		else
		{
			Alert a = new Alert(Alert.AlertType.INFORMATION);
			a.setTitle("Information");
			a.setContentText("Es können momentan nur Modelle gedruckt werden.");
			Platform.runLater(() ->
			{
				Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
				Window window = a.getDialogPane().getScene().getWindow();
				window.setX((screenBounds.getWidth() - window.getWidth()) / 2);
				window.setY((screenBounds.getHeight() - window.getHeight()) / 2);
			});
			a.showAndWait();
		}
	}

	/**
	 * Lets the user pick the root folder of a transmitter, starting in the last used folder if it
	 * exists. The folder must contain Config/Config.jsn, Audio and Model; the first missing one
	 * shows an error and stops. Otherwise TransmitterFound runs without the connected-transmitter
	 * wording.
	 */
	@FXML
	private void download()
	{
		DirectoryChooser dc = new DirectoryChooser();
		dc.setTitle("Root Ordner des Senders bestimmen");
		File file = new File(JetiUtil.getLastDir());
		if (Files.exists(file.toPath()))
		{
			dc.setInitialDirectory(file);
		}
		File f = dc.showDialog(JetiModeler.getWindow());
		if (f != null)
		{
			Path p = Paths.get(f.toString(), "Config", "Config.jsn");
			if (!Files.exists(p))
			{
				Alert a = new Alert(Alert.AlertType.ERROR);
				a.setTitle("Fehler");
				a.setHeaderText("Config Datei des Senders fehlt");
				a.getButtonTypes().setAll(ButtonType.OK);
				a.showAndWait();
				return;
			}
			p = Paths.get(f.toString(), "Audio");
			if (!Files.exists(p))
			{
				Alert a = new Alert(Alert.AlertType.ERROR);
				a.setTitle("Fehler");
				a.setHeaderText("Audio Ordner fehlt.");
				a.getButtonTypes().setAll(ButtonType.OK);
				a.showAndWait();
				return;
			}
			p = Paths.get(f.toString(), "Model");
			if (!Files.exists(p))
			{
				Alert a = new Alert(Alert.AlertType.ERROR);
				a.setTitle("Fehler");
				a.setHeaderText("Model Ordner fehlt.");
				a.getButtonTypes().setAll(ButtonType.OK);
				a.showAndWait();
				return;
			}
			TransmitterFound(f.toPath(), false);
		}
	}

	/**
	 * Imports one model file chosen by the user. Unlike a drop, an existing file of the same name
	 * in the Model folder is overwritten without renumbering. On success the folder is remembered
	 * and the new tile is selected at once.
	 */
	@FXML
	private void loadModel()
	{
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Öffne einer Modelldatei");
		File file = new File(JetiUtil.getLastDir());
		if (!file.exists())
		{
			file = new File(".");
		}
		fileChooser.setInitialDirectory(file);
		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Model Datei", "*.jsn", "*.JSN"));
		File selectedFile = fileChooser.showOpenDialog(JetiModeler.getWindow());
		StackPane cmg;
		Model m;
		if (selectedFile != null)
		{
			try
			{
				m = Model.loadModel(selectedFile.toPath(), transmitter, I8N.getResources());
				if (null != m)
				{
					transmitter.getModels().add(m);
					cmg = createModelGroup(m);
					contentModel.getChildren().add(0, cmg);
					Files.copy(selectedFile.toPath(), Paths.get(pathWorkingDir.toString(), "Model", selectedFile.getName()), StandardCopyOption.REPLACE_EXISTING);
					JetiUtil.setLastDir(selectedFile.getParent());
					selectGroup(cmg);
				}
				else
				{
					Alert alert = new Alert(Alert.AlertType.ERROR);
					alert.setHeaderText(selectedFile.getName() + " ist keine Modelldatei!");
					alert.showAndWait();
				}
			}
			catch (Exception ex)
			{
				if (JetiUtil.isDisplayError())
				{
					Alert a = JetiUtil.getExceptionAlert(ex, "Loading model from File " + selectedFile.getName());
					a.showAndWait();
				}
				Logger.getLogger("global").log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Shows the preferences dialog; on OK the controller saves and the preferences are reloaded.
	 * Only when the working folder path changes is the view unbound, the new folder prepared and
	 * everything reloaded; the paths are compared as strings.
	 */
	@FXML
	private void showPreferences()
	{
		Dialog<ButtonType> dlg = new Dialog();
		dlg.setTitle("Einstellungen");
		Parent loadFXML = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/preferences/PreferenceDialg.fxml", this.getClass());
		if (loadFXML == null)
		{
			return;
		}
		dlg.getDialogPane().setContent(loadFXML);
		dlg.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		Platform.runLater(() ->
		{
			Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
			Window window = dlg.getDialogPane().getScene().getWindow();
			window.setX((screenBounds.getWidth() - window.getWidth()) / 2);
			window.setY((screenBounds.getHeight() - window.getHeight()) / 2);
		});
		Optional<ButtonType> ret = dlg.showAndWait();
		if (ret.isPresent() && ret.get() == ButtonType.OK)
		{
			((PreferenceDialgController) loadFXML.getUserData()).save();
			JetiUtil.loadPreferences();
			String sWorkingDir = JetiUtil.getPathWorkingDir().toString();
			if (pathWorkingDir.toString().compareTo(sWorkingDir) != 0)
			{
				if (selectedView != null)
				{
					selectedView.unbind();
					selectedView = null;
					setSplitContent(null);
				}
				pathWorkingDir = Paths.get(sWorkingDir);
				prepareWorkingDir();
				Load();
			}
		}
	}

	/**
	 * Builds the common tile: child 0 is the ImageView and child 1 the GridPane. The create*Group
	 * methods fetch those children by index, so this order must be kept.
	 */
	private StackPane createGroup()
	{
		StackPane g = new StackPane();
		g.setOnMouseClicked(this);
		g.setStyle("-fx-border-color: #000000; -fx-border-radius: 15px;");
		g.setPrefSize(ICONSIZE, ICONSIZE);
		ImageView v = new ImageView();
		v.setPickOnBounds(true);
		v.setPreserveRatio(true);
		g.getChildren().add(v);
		GridPane p = new GridPane();
		g.getChildren().add(p);
		return g;
	}

	/**
	 * Builds a model tile: a red border and a tooltip list the model's errors, if any. The image
	 * is the model's own picture when isDs24 is set and it has one; otherwise it is a type icon,
	 * with the drone icon for every other type. The grid shows the name (bound, so renames show),
	 * the tx version, a spacer and the model time.
	 */
	private StackPane createModelGroup(Model t)
	{
		Label l;
		StackPane s = createGroup();
		if (t.getError().size() > 0)
		{
			s.setStyle("-fx-border-color: red; -fx-border-radius: 15px;");
			Tooltip tip = new Tooltip();
			StringBuilder error = new StringBuilder();
			error.append("Fehler\n");
			t.getError().forEach((msg) ->
			{
				error.append(msg.getError()).append("\n");
			});
			tip.setText(error.toString());
			Tooltip.install(s, tip);
		}
		else
		{
			s.setStyle("-fx-border-color: #000000; -fx-border-radius: 15px;");
		}
		s.setUserData(t);
		ImageView v = (ImageView) s.getChildren().get(0);
		if (t.isDs24() && !t.getImg().isEmpty())
		{
			v.setImage(t.getImage(64, 64));
		}
		else if (t instanceof Plane)
		{
			v.setImage(new Image("/org/wellelia/jetimodeler/graphics/Prop Plane-64.png"));
		}
		else if (t instanceof Heli)
		{
			v.setImage(new Image("/org/wellelia/jetimodeler/graphics/Helicopter-64.png"));
		}
		else if (t instanceof Truck)
		{
			v.setImage(new Image("/org/wellelia/jetimodeler/graphics/Truck-64.png"));
		}
		else
		{
			v.setImage(new Image("/org/wellelia/jetimodeler/graphics/Drone-64.png"));
		}

		GridPane p = (GridPane) s.getChildren().get(1);
		l = new Label(t.getName());
		l.textProperty().bind(t.nameProperty());
		l.setFont(Font.font("System", FontWeight.BOLD, 13));
		GridPane.setConstraints(l, 0, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.NEVER);
		p.add(l, 0, 0);
		l = new Label(" (" + t.getTxVersion() + ")");
		GridPane.setConstraints(l, 1, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.NEVER);
		p.add(l, 1, 0);
		l = new Label("");
		GridPane.setConstraints(l, 0, 1, 2, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.SOMETIMES);
		p.add(l, 0, 1);
		l = new Label(t.getModelTime());
		l.setFont(Font.font("System", FontWeight.BOLD, 13));
		GridPane.setConstraints(l, 0, 2, 2, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.NEVER);
		p.add(l, 0, 2);
		return s;
	}

	/**
	 * Builds the transmitter tile showing the user, a spacer row and the version.
	 */
	private StackPane createConfigGroup(Transmitter t)
	{
		Label l;
		StackPane s = createGroup();
		s.setUserData(t);

		ImageView v = (ImageView) s.getChildren().get(0);
		v.setImage(new Image("/org/wellelia/jetimodeler/graphics/Support-64.png"));

		GridPane p = (GridPane) s.getChildren().get(1);
		l = new Label(t.getUser());
		l.setFont(Font.font("System", FontWeight.BOLD, 11));
		GridPane.setConstraints(l, 0, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.NEVER);
		p.add(l, 0, 0);
		l = new Label("");
		GridPane.setConstraints(l, 0, 1, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.SOMETIMES);
		p.add(l, 0, 1);
		l = new Label(t.getVersion());
		l.setFont(Font.font("System", FontWeight.BOLD, 12));
		GridPane.setConstraints(l, 0, 2, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.NEVER);
		p.add(l, 0, 2);
		return s;
	}

	/**
	 * Builds a timer tile labeled with the timer name up to its first dot, for example Timer1 for
	 * Timer1.jsn; a name without a dot makes substring throw.
	 */
	private StackPane createTimerGroup(TXTimer t)
	{
		Label l;
		StackPane s = createGroup();
		s.setUserData(t);

		ImageView v = (ImageView) s.getChildren().get(0);
		v.setImage(new Image("/org/wellelia/jetimodeler/graphics/Timer-64.png"));

		GridPane p = (GridPane) s.getChildren().get(1);
		l = new Label(t.getName().substring(0, t.getName().indexOf(".")));
		l.setFont(Font.font("System", FontWeight.BOLD, 15));
		GridPane.setConstraints(l, 0, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.NEVER);
		p.add(l, 0, 0);
		l = new Label("");
		GridPane.setConstraints(l, 0, 1, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES, Priority.SOMETIMES);
		p.add(l, 0, 1);
		return s;
	}

	/**
	 * Reads every .view file in the Views folder; a file that fails to load is logged and skipped,
	 * so the rest still load.
	 */
	private void loadViews()
	{
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(Paths.get(pathWorkingDir.toString(), "Views"), "*.view"))
		{
			for (Path f : stream)
			{
				try
				{
					View v = View.loadFile(f);
					if (null != v)
					{
						System.out.println("Load View " + f);
						this.getViews().add(v);
					}
				}
				catch (Exception ex)
				{
					Logger.getLogger("global").log(Level.SEVERE, null, ex);
				}

			}
		}
		catch (DirectoryIteratorException | IOException ex)
		{
			Logger.getLogger("global").log(Level.SEVERE, null, ex);
		}
		catch (Exception ex)
		{
			Logger.getLogger("global").log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Reads every .jsn file in the Model folder into t, giving each model the working folder path.
	 * A failure on one file is logged, shown in an alert if error display is enabled, and the
	 * remaining files continue.
	 */
	private void loadModelData(Transmitter t)
	{
		Model m;
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(Paths.get(pathWorkingDir.toString(), "Model"), "*.jsn"))
		{
			for (Path f : stream)
			{
				m = null;
				try
				{
					m = Model.loadModel(f, t, I8N.getResources());
					if (null != m)
					{
						m.setWorkingdir(pathWorkingDir.toString());
						t.getModels().add(m);
					}
				}
				catch (Exception ex)
				{
					if (JetiUtil.isDisplayError())
					{
						Alert a = JetiUtil.getExceptionAlert(ex, "Loading model " + (null != m ? m.getName() : f.getFileName()));
						a.showAndWait();
					}
					Logger.getLogger("global").log(Level.SEVERE, null, ex);
					if (null != m)
					{
						Logger.getLogger("global").log(Level.SEVERE, "Error loading Model: " + m.getFileName());
					}
				}

			}
		}
		catch (DirectoryIteratorException | IOException ex)
		{
			Logger.getLogger("global").log(Level.SEVERE, null, ex);
		}
		catch (Exception ex)
		{
			Logger.getLogger("global").log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Reads Config/Timer*.jsn files and skips those that give null; after an IO error it returns
	 * the timers read so far.
	 */
	private ObservableList<TXTimer> loadTimerConfig()
	{
		ObservableList<TXTimer> l = FXCollections.observableArrayList();
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(Paths.get(pathWorkingDir.toString(), "Config"), "Timer*.jsn"))
		{
			for (Path f : stream)
			{
				TXTimer t = TXTimer.loadTimer(f);
				if (t != null)
				{
					l.add(t);
				}
			}
		}
		catch (IOException ex)
		{
			Logger.getLogger(MainWindowController.class.getName()).log(Level.SEVERE, null, ex);
		}
		return l;
	}

	/**
	 * Falls back to a new default transmitter when Config.jsn gives null, taking its language from
	 * the preferences.
	 */
	private Transmitter loadTransmitterConfig()
	{
		Transmitter t = Transmitter.loadTransmitter(Paths.get(pathWorkingDir.toString(), "Config", "Config.jsn"));
		if (t == null)
		{
			t = new Transmitter();
			t.setUser("Preference");
			t.setLanguage(JetiUtil.getLanguage());
			t.setMode(3);
		}
		return t;
	}

	/**
	 * Restores the previous tile's border (red for a model with errors), unbinds the current view,
	 * highlights s and shows the view matching its user data. Delete, print and overview buttons
	 * appear only for models. Timer views are always looked up with the tx24 flag false.
	 */
	private void selectGroup(StackPane s)
	{
		if (selected != null)
		{
			if (selected.getUserData() instanceof Model)
			{
				if (((Model) selected.getUserData()).getError().size() > 0)
				{
					selected.setStyle("-fx-border-color: red; -fx-border-radius: 15px;");
				}
				else
				{
					selected.setStyle("-fx-border-color: #000000; -fx-border-radius: 15px;");
				}
			}
			else
			{
				selected.setStyle("-fx-border-color: #000000; -fx-border-radius: 15px;");
			}

		}
		if (selectedView != null)
		{
			selectedView.unbind();
			selectedView = null;
			setSplitContent(null);
		}
		s.setStyle("-fx-border-color: #000000; -fx-border-radius: 15px;-fx-background-color: green; -fx-background-radius: 15px");
		selected = s;
		if (s.getUserData() instanceof Transmitter)
		{
			btnDelete.setVisible(false);
			btnPrint.setVisible(false);
			btnShowCtrl.setVisible(false);
			String env = System.getenv("USERDOMAIN");
			btnSave.setVisible(false && (null!=env && env.compareTo("DEVDOMAIN")==0));
			Transmitter t = (Transmitter) s.getUserData();
			selectedView = getView(ViewType.TRANSMITTER, t.isDs24());
			if (selectedView != null)
			{
				setSplitContent(selectedView.generate(t, I8N.getResources()));
			}
			else
			{
				Label l = new Label("No View Found");
				l.setFont(Font.font(20));
				setSplitContent(l);
			}
		}
		else if (s.getUserData() instanceof Model)
		{
			btnDelete.setVisible(true);
			btnPrint.setVisible(true);
			btnShowCtrl.setVisible(true);
			String env = System.getenv("USERDOMAIN");
			btnSave.setVisible(false || (null!=env && env.compareTo("DEVDOMAIN")==0));
			Model m = (Model) s.getUserData();
			selectedView = getView(ViewType.values()[m.getModelType()], m.isDs24());
			if (selectedView != null)
			{
				setSplitContent(selectedView.generate(m));
			}
			else
			{
				Label l = new Label("No View Found");
				l.setFont(Font.font(20));
				setSplitContent(l);
			}
		}
		else if (s.getUserData() instanceof TXTimer)
		{
			btnDelete.setVisible(false);
			btnPrint.setVisible(false);
			btnShowCtrl.setVisible(false);
			TXTimer t = (TXTimer) s.getUserData();
			selectedView = getView(ViewType.TIMER, false);
			if (selectedView != null)
			{
				setSplitContent(selectedView.generate(t));
			}
			else
			{
				Label l = new Label("No View Found");
				l.setFont(Font.font(20));
				setSplitContent(l);
			}
		}
	}

	/**
	 * Only double clicks select: a click count of 1 returns, while 2 or more selects the clicked
	 * tile.
	 */
	@Override
	public void handle(MouseEvent event)
	{
		StackPane s = (StackPane) event.getSource();
		if (event.getClickCount() < 2)
		{
			return;
		}
		selectGroup(s);
	}

}
