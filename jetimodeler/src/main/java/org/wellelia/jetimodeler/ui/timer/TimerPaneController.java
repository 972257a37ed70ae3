/*
 * Fills a read-only timer table from the model. Load gives the table the model's timer list, and
 * the cell value factories set up in initialize turn each Timer into display text. Numeric timer
 * type, reset and report codes become localized strings through the resource bundle passed to
 * initialize, which each factory keeps for later cell updates. initialize must run before Load so
 * every column has its factory before rows appear.
 */
package org.wellelia.jetimodeler.ui.timer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Timer;
import org.wellelia.jetimodeler.util.IFrame;

/**
 * FXML Controller class for TimerPane view
 */
public class TimerPaneController implements Initializable, IFrame {

    @FXML private TableView<Timer> tblTimer;
    @FXML private TableColumn<Timer, String> colLabel;
    @FXML private TableColumn<Timer, String> colStartSw;
    @FXML private TableColumn<Timer, String> colResetSw;
    @FXML private TableColumn<Timer, String> colStart;
    @FXML private TableColumn<Timer, String> colEnd;
    @FXML private TableColumn<Timer, String> colReport;
    @FXML private TableColumn<Timer, String> colType;
    @FXML private TableColumn<Timer, String> colReset;
    @FXML private TableColumn<Timer, String> colTime;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        // Only the label column uses the timer's own property, so a label change shows at once;
        // the other columns wrap a string built when the cell value is requested, which does not
        // follow later changes to the timer.
        colLabel.setCellValueFactory(cell -> cell.getValue().labelProperty());
        
        colStartSw.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getTimerSwitch().getNameWithPosition()));
        // A timer may have no reset switch; null shows as an empty cell instead of calling
        // getNameWithPosition on nothing.
        colResetSw.setCellValueFactory(cell -> (cell.getValue().getResetSwitch() != null) ? new ReadOnlyStringWrapper(cell.getValue().getResetSwitch().getNameWithPosition()) : new ReadOnlyStringWrapper(""));
        
        colStart.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getStartTimeString()));
        colEnd.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getEndTimeString()));
        
        colReport.setCellValueFactory(cell -> new ReadOnlyStringWrapper(getReport(cell.getValue().getReportType(), rb)));
        colType.setCellValueFactory(cell -> new ReadOnlyStringWrapper(getTimerType(cell.getValue().getTimerType(), rb)));
        
        colReset.setCellValueFactory(cell -> new ReadOnlyStringWrapper(getReset(cell.getValue().getResetType(),rb)));
        colTime.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getTimeString()));
    }
 
    @Override
    public void Load(Object data) {
        // data must be a Model or the cast throws ClassCastException; setItems uses the model's
        // observable list itself, so adding or removing timers there updates the table.
        Model model = (Model)data;
        tblTimer.setItems(model.getTimers());
    }

    @Override
    public void Unload() {
        
    }
    
    /**
     * Timer type codes 0 to 2 each map to one bundle key; any other code returns a fixed fallback
     * text instead of throwing.
     */
    private String getTimerType(int type, ResourceBundle rb){
        switch (type){
            case 0: return rb.getString("23");
            case 1: return rb.getString("170");
            case 2: return rb.getString("171");
            default: return "FEHLER";
        } 
    }
    
    /**
     * Only code 0 gets its own text; every other value, negatives included, reads the second key.
     */
    private String getReset(int resetType, ResourceBundle rb){
        if (resetType == 0) return rb.getString("178"); else return rb.getString("177");
    }
    
    /**
     * Codes 0 to 3 map to bundle keys, so a report type of 2 shows the text under key 180; any
     * other code gives the fixed fallback text.
     */
    public String getReport(int reportType, ResourceBundle rb){
        switch (reportType){
            case 0: return rb.getString("17");
            case 1: return rb.getString("179");
            case 2: return rb.getString("180");
            case 3: return rb.getString("181");
            default: return "FEHLER";
        }  
    }

}
