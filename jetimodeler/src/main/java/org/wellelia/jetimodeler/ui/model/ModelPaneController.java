/*
 * Fills the model editor from a Model. Load writes the header fields (name, two receiver ids,
 * model time, transmitter version, file name). Then, for each tab, it loads an FXML pane, sets it
 * as the tab content and passes the same model to that pane's controller through IFrame Load. The
 * General and Mixer tabs get a pane chosen by the model's runtime type, while every other tab gets
 * the same pane for any model. Load relies on the FXML-injected controls, so it must run after
 * injection; initialize and Unload do nothing.
 */
package org.wellelia.jetimodeler.ui.model;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;

import org.wellelia.jetimodeler.model.Functional;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Multicopter;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class ModelPaneController implements Initializable, IFrame
{
    /**
     * Its first pane is expanded at the end of Load.
     */
    @FXML
    private Accordion accordion;

    @FXML
    private TextField txtName;
    @FXML
    private Label lblReceiverID1;
    @FXML
    private Label lblReceiverID2;
    @FXML
    private Label lblModelTime;
    @FXML
    private Label lblTXVersion;
    @FXML
    private Label lblFile;

    @FXML
    private Tab tabGeneral;
    @FXML
    private Tab tabFlightMode;
    @FXML
    private Tab tabDRExpo;
    @FXML
    private Tab tabDigiTrim;
    @FXML
    private Tab tabPhaseTrim;
    @FXML
    private Tab tabServo;
    @FXML
    private Tab tabLogSwitch;
    @FXML
    private Tab tabFunctions;
    @FXML
    private Tab tabFunctionSwitch;
    @FXML
    private Tab tabMixer;
    @FXML
    private Tab tabFreeMixer;
    @FXML
    private Tab tabTimer;
    @FXML
    private Tab tabAlarms;
    @FXML
    private Tab tabSensors;

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {

    }

    @Override
    public void Load(Object data)
    {
        // Throws ClassCastException if data is not a Model; model and data are the same object, so
        // the instanceof checks below give the same answer on either.
        Model model = (Model) data;
        txtName.setText(model.getName());
        // receiver ids are shown as "low 16 bits:high 16 bits"
        if (model.getId1() == 0)
        {
            // An id of zero is treated as no receiver bound, so a fixed text is shown instead of
            // the split form.
            lblReceiverID1.setText("Nicht zugewiesen");
        } else
        {
            // Example: an id of 131077 gives 131077 % 65536 = 5 and 131077 / 65536 = 2, shown as
            // 5:2.
            lblReceiverID1.setText(String.valueOf(model.getId1() % 65536) + ":" + String.valueOf(model.getId1() / 65536));
        }
        if (model.getId2() == 0)
        {
            lblReceiverID2.setText("Nicht zugewiesen");
        } else
        {
            // Same zero check and split as for the first receiver.
            lblReceiverID2.setText(String.valueOf(model.getId2() % 65536) + ":" + String.valueOf(model.getId2() / 65536));
        }
        lblModelTime.setText(model.getModelTime());
        lblTXVersion.setText(model.getTxVersion());
        lblFile.setText(model.getFileName());
        // One variable is reused for every loaded pane. Each child controller is reached through
        // the root's user data, so every FXML loaded here must leave an IFrame there or the cast
        // fails.
        Parent node;
        // The General tab content depends on the concrete model class; if the model is none of
        // these four types, the tab keeps whatever content it had.
        if (data instanceof Plane)
        {
            node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/type/PlaneTypePane.fxml", getClass());
            tabGeneral.setContent(node);
            ((IFrame) node.getUserData()).Load(data);
        } else if (data instanceof Multicopter)
        {
            node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/type/CopterTypePane.fxml", getClass());
            tabGeneral.setContent(node);
            ((IFrame) node.getUserData()).Load(data);
        } else if (data instanceof Heli)
        {
            node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/type/HeliTypePane.fxml", getClass());
            tabGeneral.setContent(node);
            ((IFrame) node.getUserData()).Load(data);
        } else if (data instanceof Functional)
        {
            node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/type/FuncTypePane.fxml", getClass());
            tabGeneral.setContent(node);
            ((IFrame) node.getUserData()).Load(data);
        }
        // From here on each tab gets a freshly loaded pane on every Load, so a second Load
        // replaces the earlier panes rather than updating them.
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/flightmode/FlightModePane.fxml", getClass());
        tabFlightMode.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/dualrate/DREXPOPane.fxml", getClass());
        tabDRExpo.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/digitrim/DigiTrimPane.fxml", getClass());
        tabDigiTrim.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/phasetrim/PhaseTrimPane.fxml", getClass());
        tabPhaseTrim.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/servo/ServoPane.fxml", getClass());
        tabServo.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/logswitch/LogSwitchPane.fxml", getClass());
        tabLogSwitch.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/functions/FunctionPane.fxml", getClass());
        tabFunctions.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/functions/FunctionSwitchPane.fxml", getClass());
        tabFunctionSwitch.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        // Only planes and multicopters get a mixer pane; for any other model type the Mixer tab is
        // left as it was.
        if (model instanceof Plane)
        {
            node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/planemixer/PlaneMixer.fxml", getClass());
            tabMixer.setContent(node);
            ((IFrame) node.getUserData()).Load(data);
        } else if (model instanceof Multicopter)
        {
            node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/coptermixer/CopterMixer.fxml", getClass());
            tabMixer.setContent(node);
            ((IFrame) node.getUserData()).Load(data);
        }
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/freemixer/FreeMixerPane.fxml", getClass());
        tabFreeMixer.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/timer/TimerPane.fxml", getClass());
        tabTimer.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/alarm/AlarmPane.fxml", getClass());
        tabAlarms.setContent(node);
        ((IFrame) node.getUserData()).Load(data);
        node = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/sensors/SensorOverview.fxml", getClass());
        tabSensors.setContent(node);
        ((IFrame) node.getUserData()).Load(data);

        // Expands the first accordion pane; this throws if the accordion has no panes.
        accordion.setExpandedPane(accordion.getPanes().get(0));
    }

    @Override
    public void Unload()
    {

    }
}
