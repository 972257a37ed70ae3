/*
 * JavaFX controller for the main window that lists a transmitter's models and draws each model's
 * control assignments on a panel. initialize links list selection to onSelectedModel, resolves the
 * working directory from user preferences, then calls loadTransmitterData, which reads Config.jsn
 * and every *.jsn model file into a Transmitter and binds the list to its models. Selecting a
 * model fills the detail fields and the function table, then initializeGraphic writes assigned
 * names into three text fields per control position. It hides empty rows unless showAll is set.
 * TransmitterFound copies files from another root into the working directory and reloads
 * everything.
 */
package org.wellelia.jetimodeler;

import java.io.IOException;
import java.net.URL;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.print.PrinterJob;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Line;

import org.wellelia.jetimodeler.model.Control;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Geber;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Transmitter;

public class MainAppController implements Initializable {
    
    @FXML
    private Label lblStatus;
    @FXML
    private ListView<Model> viewModel;
    @FXML
    private TextField txtName;
    @FXML
    private Label lblFilename;
    @FXML
    private Label lblID1;
    @FXML
    private Label lblID2;
    @FXML
    private Label lblModelTime;
    @FXML
    private TableView<Function> tblFunctions;
    @FXML
    private TableColumn<Function, String> colFunctionName;
    /**
     * Function and trim columns show Geber values, so how a cell looks depends on that type's
     * rendering.
     */
    @FXML
    private TableColumn<Function, Geber> colGeber;
    @FXML
    private TableColumn<Function, Geber> colTrim;
    @FXML
    private TableColumn<Function, Integer> colMaxTrim;
    @FXML
    private ImageView image;
    @FXML
    private Pane panBelegung;
    /**
     * Each switch row SA to SH has three text fields and a Line. Which field gets the name for
     * value -100 and which gets it for 100 differs between rows, so check the matching block in
     * initializeGraphic.
     */
    @FXML
    private TextField lblSA1;
    @FXML
    private TextField lblSA2;
    @FXML
    private TextField lblSA3;
    @FXML
    private Line lSA;
    @FXML
    private TextField lblSB1;
    @FXML
    private TextField lblSB2;
    @FXML
    private TextField lblSB3;
    @FXML
    private Line lSB;
    @FXML
    private TextField lblSC1;
    @FXML
    private TextField lblSC2;
    @FXML
    private TextField lblSC3;
    @FXML
    private Line lSC;
    @FXML
    private TextField lblSD1;
    @FXML
    private TextField lblSD2;
    @FXML
    private TextField lblSD3;
    @FXML
    private Line lSD;
    @FXML
    private TextField lblSE1;
    @FXML
    private TextField lblSE2;
    @FXML
    private TextField lblSE3;
    @FXML
    private Line lSE;
    @FXML
    private TextField lblSF1;
    @FXML
    private TextField lblSF2;
    @FXML
    private TextField lblSF3;
    @FXML
    private Line lSF;
    @FXML
    private TextField lblSG1;
    @FXML
    private TextField lblSG2;
    @FXML
    private TextField lblSG3;
    @FXML
    private Line lSG;
    @FXML
    private TextField lblSH1;
    @FXML
    private TextField lblSH2;
    @FXML
    private TextField lblSH3;
    @FXML
    private Line lSH;
    /**
     * Rows P1 to P8 hold three text fields each. Only P5 to P8 have their visibility switched in
     * initializeGraphic; P1 to P4 keep whatever visibility they already have.
     */
    @FXML
    private TextField lblP11;
    @FXML
    private TextField lblP12;
    @FXML
    private TextField lblP13;
    @FXML
    private Line lP1;
    @FXML
    private TextField lblP21;
    @FXML
    private TextField lblP22;
    @FXML
    private TextField lblP23;
    @FXML
    private TextField lblP31;
    @FXML
    private TextField lblP32;
    @FXML
    private TextField lblP33;
    @FXML
    private Line lP3;
    @FXML
    private TextField lblP41;
    @FXML
    private TextField lblP42;
    @FXML
    private TextField lblP43;
    @FXML
    private TextField lblP51;
    @FXML
    private TextField lblP52;
    @FXML
    private TextField lblP53;
    @FXML
    private Line lP5;
    @FXML
    private TextField lblP61;
    @FXML
    private TextField lblP62;
    @FXML
    private TextField lblP63;
    @FXML
    private Line lP6;
    @FXML
    private TextField lblP71;
    @FXML
    private TextField lblP72;
    @FXML
    private TextField lblP73;
    @FXML
    private Line lP7;
    @FXML
    private TextField lblP81;
    @FXML
    private TextField lblP82;
    @FXML
    private TextField lblP83;
    @FXML
    private Line lP8;    
    @FXML
    private Button btnShow;
    
    /**
     * Folder that holds Config.jsn and the model files. It is set in initialize and read again by
     * loadTransmitterData and TransmitterFound.
     */
    private Path pWorkingDir;
    /**
     * Replaced on every loadTransmitterData call. Its mode decides which controls appear at P3 and
     * P4.
     */
    private Transmitter transmitter;
    /**
     * Model currently drawn. It stays null until the first selection, and showButton checks it
     * before redrawing.
     */
    private Model selModel;
    /**
     * When true, rows with no assignment stay visible. Toggled only by showButton.
     */
    private boolean showAll = false;
    
    @FXML
    private void onClose() {
        // Ends the JavaFX application thread, which closes every window.
        Platform.exit();
    }
    
    @FXML
    private void onPreferences() {
    }
    
    /**
     * Called by the list selection listener with the new item, so the same path runs for clicks
     * and for the select(0) at the end of loadTransmitterData.
     */
    private void onSelectedModel(Model m) {
        // Null arrives when the selection is cleared, for example when the list contents are
        // replaced. The previous model's details stay on screen in that case.
        if (m == null) {
            return;
        }
        // Must be stored before initializeGraphic, which reads selModel and not the argument.
        selModel = m;
        txtName.setText(m.getName());
        lblFilename.setText(m.getFileName());
        lblID1.setText(String.valueOf(m.getId1()));
        lblID2.setText(String.valueOf(m.getId2()));
        lblModelTime.setText(m.getModelTime());
        // Hands the model's own function list to the table, so changes to that list show in the
        // table.
        tblFunctions.setItems(m.getFunctions());
        initializeGraphic();
    }
    
    /**
     * Blanks every field first, because the assignment loops below only write fields for values
     * that exist. Without the reset, a name from the previously selected model would remain in a
     * field the new model leaves unset.
     */
    private void initializeGraphic() {
        lblSA1.setText("");
        lblSA2.setText("");
        lblSA3.setText("");
        lblSB1.setText("");
        lblSB2.setText("");
        lblSB3.setText("");
        lblSB1.setText("");
        lblSC1.setText("");
        lblSC2.setText("");
        lblSC3.setText("");
        lblSD1.setText("");
        lblSD2.setText("");
        lblSD3.setText("");
        lblSE1.setText("");
        lblSE2.setText("");
        lblSE3.setText("");
        lblSF1.setText("");
        lblSF2.setText("");
        lblSF3.setText("");
        lblSG1.setText("");
        lblSG2.setText("");
        lblSG3.setText("");
        lblSH1.setText("");
        lblSH2.setText("");
        lblSH3.setText("");
        lblP71.setText("");
        lblP72.setText("");
        lblP73.setText("");
        lblP11.setText("");
        lblP12.setText("");
        lblP13.setText("");
        lblP21.setText("");
        lblP22.setText("");
        lblP23.setText("");
        lblP31.setText("");
        lblP32.setText("");
        lblP33.setText("");
        lblP41.setText("");
        lblP42.setText("");
        lblP43.setText("");
        lblP51.setText("");
        lblP52.setText("");
        lblP53.setText("");
        lblP61.setText("");
        lblP62.setText("");
        lblP63.setText("");
        lblP81.setText("");
        lblP82.setText("");
        lblP83.setText("");
        
        // Controls are read by fixed index: 8 to 15 feed switches SA to SH, and 0 to 7 feed P1 to
        // P8. The model must therefore provide at least sixteen controls.
        Control ctrl = selModel.getControls().get(8);
        // Each assignment pairs a name (t) with a position string (u). For SA, "-100" goes to
        // field 3, "100" to field 1, and any other value such as "0" to field 2. When two names
        // share a value, the one visited later overwrites the earlier one. A null value would
        // throw NullPointerException in compareTo.
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSA3.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSA1.setText(t);
                } else {
                    lblSA2.setText(t);
                }
            }
        });
        // A row counts as empty only when all three fields are blank. Its parent container and
        // connecting line are then hidden, unless showAll keeps them visible.
        if (lblSA1.getText().length() == 0 && lblSA2.getText().length() == 0 && lblSA3.getText().length() == 0 && ! showAll) {
            lblSA1.getParent().setVisible(false);
            lSA.setVisible(false);
        } else {
            lblSA1.getParent().setVisible(true);
            lSA.setVisible(true);
        }

        // SB uses the opposite order from SA: "-100" goes to field 1 and "100" to field 3.
        ctrl = selModel.getControls().get(9);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSB1.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSB3.setText(t);
                } else {
                    lblSB2.setText(t);
                }
            }
        });
        if (lblSB1.getText().length() == 0 && lblSB2.getText().length() == 0 && lblSB3.getText().length() == 0 && ! showAll) {
            lblSB1.getParent().setVisible(false);
            lSB.setVisible(false);
        } else {
            lblSB1.getParent().setVisible(true);
            lSB.setVisible(true);
        }

        ctrl = selModel.getControls().get(10);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSC1.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSC3.setText(t);
                } else {
                    lblSC2.setText(t);
                }
            }
        });
        if (lblSC1.getText().length() == 0 && lblSC2.getText().length() == 0 && lblSC3.getText().length() == 0 && ! showAll) {
            lblSC1.getParent().setVisible(false);
            lSC.setVisible(false);
        } else {
            lblSC1.getParent().setVisible(true);
            lSC.setVisible(true);
        }

        // SD follows SA's order, so "-100" goes to field 3 and "100" to field 1.
        ctrl = selModel.getControls().get(11);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSD3.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSD1.setText(t);
                } else {
                    lblSD2.setText(t);
                }
            }
        });
        if (lblSD1.getText().length() == 0 && lblSD2.getText().length() == 0 && lblSD3.getText().length() == 0 && ! showAll) {
            lblSD1.getParent().setVisible(false);
            lSD.setVisible(false);
        } else {
            lblSD1.getParent().setVisible(true);
            lSD.setVisible(true);
        }

        ctrl = selModel.getControls().get(12);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSE1.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSE3.setText(t);
                } else {
                    lblSE2.setText(t);
                }
            }
        });
        if (lblSE1.getText().length() == 0 && lblSE2.getText().length() == 0 && lblSE3.getText().length() == 0 && ! showAll) {
            lblSE1.getParent().setVisible(false);
            lSE.setVisible(false);
        } else {
            lblSE1.getParent().setVisible(true);
            lSE.setVisible(true);
        }

        ctrl = selModel.getControls().get(13);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSF1.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSF3.setText(t);
                } else {
                    lblSF2.setText(t);
                }
            }
        });
        if (lblSF1.getText().length() == 0 && lblSF2.getText().length() == 0 && lblSF3.getText().length() == 0 && ! showAll) {
            lblSF1.getParent().setVisible(false);
            lSF.setVisible(false);
        } else {
            lblSF1.getParent().setVisible(true);
            lSF.setVisible(true);
        }

        ctrl = selModel.getControls().get(14);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSG1.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSG3.setText(t);
                } else {
                    lblSG2.setText(t);
                }
            }
        });
        if (lblSG1.getText().length() == 0 && lblSG2.getText().length() == 0 && lblSG3.getText().length() == 0 && ! showAll) {
            lblSG1.getParent().setVisible(false);
            lSG.setVisible(false);
        } else {
            lblSG1.getParent().setVisible(true);
            lSG.setVisible(true);
        }

        ctrl = selModel.getControls().get(15);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblSH1.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblSH3.setText(t);
                } else {
                    lblSH2.setText(t);
                }
            }
        });
        if (lblSH1.getText().length() == 0 && lblSH2.getText().length() == 0 && lblSH3.getText().length() == 0 && ! showAll) {
            lblSH1.getParent().setVisible(false);
            lSH.setVisible(false);
        } else {
            lblSH1.getParent().setVisible(true);
            lSH.setVisible(true);
        }

        // P1 and P2 are filled the same way as most switches, with "-100" in field 1, but have no
        // visibility check.
        ctrl = selModel.getControls().get(0);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP11.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP13.setText(t);
                } else {
                    lblP12.setText(t);
                }
            }
        });

        ctrl = selModel.getControls().get(1);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP21.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP23.setText(t);
                } else {
                    lblP22.setText(t);
                }
            }
        });
        // In mode 3 the controls shown at P3 and P4 are swapped
        if (transmitter.getMode() == 3) {
            ctrl = selModel.getControls().get(3);
        } else {
            ctrl = selModel.getControls().get(2);
        }
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP31.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP33.setText(t);
                } else {
                    lblP32.setText(t);
                }
            }
        });
        // This mirrors the choice above, so control 2 lands at P4 and control 3 at P3 in mode 3,
        // and the other way round in every other mode.
        if (transmitter.getMode() == 3) {
            ctrl = selModel.getControls().get(2);
        } else {
            ctrl = selModel.getControls().get(3);
        }
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP41.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP43.setText(t);
                } else {
                    lblP42.setText(t);
                }
            }
        });

        // From P5 onward each stick row gets the same hide-when-empty check as the switches.
        ctrl = selModel.getControls().get(4);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP51.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP53.setText(t);
                } else {
                    lblP52.setText(t);
                }
            }
        });
        if (lblP51.getText().length() == 0 && lblP52.getText().length() == 0 && lblP53.getText().length() == 0 && !showAll) {
            lblP51.getParent().setVisible(false);
            lP5.setVisible(false);
        } else {
            lblP51.getParent().setVisible(true);
            lP5.setVisible(true);
        }
        ctrl = selModel.getControls().get(5);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP61.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP63.setText(t);
                } else {
                    lblP62.setText(t);
                }
            }
        });
        if (lblP61.getText().length() == 0 && lblP62.getText().length() == 0 && lblP63.getText().length() == 0 && !showAll) {
            lblP61.getParent().setVisible(false);
            lP6.setVisible(false);
        } else {
            lblP61.getParent().setVisible(true);
            lP6.setVisible(true);
        }
        ctrl = selModel.getControls().get(6);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP71.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP73.setText(t);
                } else {
                    lblP72.setText(t);
                }
            }
        });
        if (lblP71.getText().length() == 0 && lblP72.getText().length() == 0 && lblP73.getText().length() == 0 && !showAll) {
            lblP71.getParent().setVisible(false);
            lP7.setVisible(false);
        } else {
            lblP71.getParent().setVisible(true);
            lP7.setVisible(true);
        }
        ctrl = selModel.getControls().get(7);
        ctrl.getAssignments().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String t, String u) {
                if (u.compareTo("-100") == 0) {
                    lblP81.setText(t);
                } else if (u.compareTo("100") == 0) {
                    lblP83.setText(t);
                } else {
                    lblP82.setText(t);
                }
            }
        });
        if (lblP81.getText().length() == 0 && lblP82.getText().length() == 0 && lblP83.getText().length() == 0 && !showAll) {
            lblP81.getParent().setVisible(false);
            lP8.setVisible(false);
        } else {
            lblP81.getParent().setVisible(true);
            lP8.setVisible(true);
        }
    }
    
    /**
     * The selection listener is registered before loadTransmitterData runs, so that method's
     * select(0) already triggers onSelectedModel and the first model is drawn at startup.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        viewModel.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        viewModel.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> onSelectedModel(newValue));
        // PropertyValueFactory looks up the named properties or getters on Function by reflection.
        // The strings must therefore match Function's property names.
        colFunctionName.setCellValueFactory(new PropertyValueFactory("label"));
        colGeber.setCellValueFactory(new PropertyValueFactory("control"));
        colTrim.setCellValueFactory(new PropertyValueFactory("trimControl"));
        colMaxTrim.setCellValueFactory(new PropertyValueFactory("trimMax"));
        // The default is a Models folder in the user's home. A WORKINGDIR entry under the
        // JetiModeler preference node overrides it.
        pWorkingDir = Paths.get(System.getProperty("user.home"), "Models");
        String sWorkingDir = Preferences.userRoot().node("JetiModeler").get("WORKINGDIR", pWorkingDir.toString());
        pWorkingDir = Paths.get(sWorkingDir);
        // If creating the folder fails, the error is only logged. Loading then goes ahead and
        // finds no files.
        if ( ! Files.exists(pWorkingDir)) {
            try {
                Files.createDirectories(pWorkingDir);
            } catch (IOException ex) {
                Logger.getLogger(MainAppController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        loadTransmitterData();
    }
    
    @FXML
    private void print() {
        // createPrinterJob returns null when no printer is available, and then the method does
        // nothing.
        PrinterJob job = PrinterJob.createPrinterJob();
        if(job != null){
            // A cancelled print dialog prints nothing; endJob is called only after a successful print.
            boolean ok = job.showPrintDialog(null) && job.printPage(panBelegung);
            if(ok){
                job.endJob();
            }
        }
    }

    @FXML
    private void showButton() {
        // The flag is flipped before the redraw so the visibility checks use the new value. The
        // button text names the other mode. Without a selected model there is nothing to redraw.
        showAll = !showAll;
        if (selModel != null) {
            initializeGraphic();
        }
        // After the flip, the text offers the other mode: with showAll true it offers to show only
        // assigned rows.
        if (showAll) {
            btnShow.setText("Belegte Anzeigen");
        } else {
            btnShow.setText("Alles Anzeigen");
        }
    }
    
    /**
     * Clears the list the view currently shows, which after an earlier load is the previous
     * transmitter's model list. New models are then added to t's list, not to the view directly.
     */
    private void loadModelData(Path p, Transmitter t) {
        viewModel.getItems().clear();
        // The glob matches every .jsn file in the folder, including Config.jsn. Whether that file
        // becomes a model depends on Model.loadModel returning null for it.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(p, "*.jsn")) {
            for (Path f : stream) {
                // An exception thrown while loading one file ends the whole loop. Models added
                // before that point are kept, and the exception is logged by the catch blocks
                // below.
                Model m = Model.loadModel(f, t);
                if (m != null) {
                    t.getModels().add(m);
                }
            }
        } catch (DirectoryIteratorException | IOException ex) {
            Logger.getLogger(MainAppController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(MainAppController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void loadTransmitterData() {
        // The window title shows the active working directory.
        JetiModeler.getWindow().setTitle(pWorkingDir.toString());
        Transmitter t = Transmitter.loadTransmitter(Paths.get(pWorkingDir.toString(), "Config.jsn"));
        // Without a readable Config.jsn, a default transmitter is built from the system locale's
        // language and mode 3, so P3 and P4 are drawn swapped.
        if (t == null) {
            t = new Transmitter();
            t.setLanguage(Locale.getDefault().getLanguage());
            t.setMode(3);
        }
        // Models are loaded into t before the view is bound to t's list.
        loadModelData(pWorkingDir, t);
        // Detaches the view from the previous transmitter's list before binding it to the new one.
        viewModel.itemsProperty().unbind();
        // Assigned before select(0), because drawing the selected model reads
        // transmitter.getMode().
        this.transmitter = t;
        viewModel.itemsProperty().bind(this.transmitter.modelsProperty());
        // Selects the first model, which fires the listener and draws it. With an empty list
        // nothing is selected.
        viewModel.getSelectionModel().select(0);
    }

    /**
     * Expects root to contain Config/Config.jsn and a Model folder of .jsn files. Both are copied
     * into the working directory, overwriting files with the same name, and then everything is
     * reloaded.
     */
    public void TransmitterFound(Path root) {
        try {
            Path source = Paths.get(root.toString(), "Config", "Config.jsn");
            // If this copy fails, no model files are copied and no reload happens. The exception
            // is only logged.
            Files.copy(source, pWorkingDir.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            source = Paths.get(root.toString(), "Model");
            // The glob "*.{jsn}" matches the same files as "*.jsn".
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(source, "*.{jsn}")) {
                for (Path s : stream) {
                    Files.copy(s, pWorkingDir.resolve(s.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Reloading rebuilds the transmitter and the model list from the files just copied.
            loadTransmitterData();
        } catch (DirectoryIteratorException | IOException ex) {
            Logger.getLogger(MainAppController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
