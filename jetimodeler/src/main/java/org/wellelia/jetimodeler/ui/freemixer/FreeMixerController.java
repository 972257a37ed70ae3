/*
 * Shows one free mixer as a tile. Load receives the FreeMixer and fills the labels that do not
 * depend on the flight mode: source, destination and the global marker. Update must follow for a
 * chosen flight mode. It fetches that mode's FreeMixerValues from the mixer's model and writes
 * them into labels and check boxes. The per-servo percentage cells are shown or hidden through
 * bindings set up in initialize, so Update only toggles the row and column headers. showCurve
 * opens a dialog that draws the curve of the values kept by the last Update.
 */
package org.wellelia.jetimodeler.ui.freemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FreeMixer;
import org.wellelia.jetimodeler.model.FreeMixerValues;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.util.IFrame;
import org.wellelia.jetimodeler.util.JetiUtil;

public class FreeMixerController implements Initializable, IFrame {
	@FXML private GridPane grid;
	@FXML private Label lblSourceFunc;
	@FXML private Label lblDestFunc;
	@FXML private Label lblGlobal;
	@FXML private Label lblMasterValue;
	@FXML private Label lblSwitch;
	@FXML private Label lblDelayPos;
	@FXML private Label lblDelayNeg;
	@FXML private Label lblDelaySwPos;
	@FXML private Label lblDelaySwNeg;
	@FXML private Label lblMixP;
	@FXML private Label lblMixN;
	@FXML private Label lblPosS1;
	@FXML private Label lblPosS2;
	@FXML private Label lblPosS3;
	@FXML private Label lblPosS4;
	@FXML private Label lblNegS1;
	@FXML private Label lblNegS2;
	@FXML private Label lblNegS3;
	@FXML private Label lblNegS4;
	@FXML private Label lblS1;
	@FXML private Label lblS2;
	@FXML private Label lblS3;
	@FXML private Label lblS4;
	@FXML private Label lblSDiff;
	@FXML private CheckBox chkSDiff;
	@FXML private CheckBox chkSDR;
	@FXML private CheckBox chkMTrim;
	@FXML private CheckBox chkMLink;
	@FXML private CheckBox chkSLink;
	@FXML private Button btnCurveType;
	@FXML private CheckBox chkDirection;
	/**
	 * Set by Load and read by Update to reach the model, so Load has to run before any Update.
	 */
	private FreeMixer freeMixer;
	/**
	 * Values for the flight mode last passed to Update; showCurve draws its curve from these.
	 */
	private FreeMixerValues values;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Each cell is visible only while both its row header (positive or negative mix) and its
		// servo column header are visible, so Update never sets these cells' visibility directly.
		// For example, with two servos and an empty negative list, lblPosS1 and lblPosS2 show
		// while every lblNegS cell stays hidden.
		lblNegS1.visibleProperty().bind(lblMixN.visibleProperty().and(lblS1.visibleProperty()));
		lblNegS2.visibleProperty().bind(lblMixN.visibleProperty().and(lblS2.visibleProperty()));
		lblNegS3.visibleProperty().bind(lblMixN.visibleProperty().and(lblS3.visibleProperty()));
		lblNegS4.visibleProperty().bind(lblMixN.visibleProperty().and(lblS4.visibleProperty()));
		lblPosS1.visibleProperty().bind(lblMixP.visibleProperty().and(lblS1.visibleProperty()));
		lblPosS2.visibleProperty().bind(lblMixP.visibleProperty().and(lblS2.visibleProperty()));
		lblPosS3.visibleProperty().bind(lblMixP.visibleProperty().and(lblS3.visibleProperty()));
		lblPosS4.visibleProperty().bind(lblMixP.visibleProperty().and(lblS4.visibleProperty()));
	}

	public void Update(FlightMode fm) {
		values = freeMixer.getModel().getFreeMixerValues(freeMixer, fm);

		// When there are no values for this mixer and mode, every control keeps what the previous
		// call wrote.
		if (values == null)
			return;

		lblMasterValue.setText(JetiUtil.getPercent(values.getIntensity()));
		lblSwitch.setText(values.getControl().getNameWithPosition());
		lblDelayPos.setText(JetiUtil.getSecond(values.getDelayPos()));
		lblDelayNeg.setText(JetiUtil.getSecond(values.getDelayNeg()));
		lblDelaySwPos.setText(JetiUtil.getSecond(values.getDelaySwitchPos()));
		lblDelaySwNeg.setText(JetiUtil.getSecond(values.getDelaySwitchNeg()));
		
		int numServos = values.getFreeMixer().getDestFunction().getServos().size();
		
		// Per-servo outputs only appear for a destination function with more than one servo; the
		// negative row also needs a non-empty negative list.
		lblMixP.setVisible(numServos>1);
		lblMixN.setVisible(numServos>1 && values.getOutSNeg().size()>0);

		// Column headers follow the servo count: with 3 servos, S1 to S3 show and S4 is hidden.
		lblS1.setVisible(numServos>0);
		lblS2.setVisible(numServos>1);
		lblS3.setVisible(numServos>2);
		lblS4.setVisible(numServos>3);
		
		// Texts are written for all four columns; the bindings from initialize hide the cells
		// beyond the servo count.
		if ( numServos > 1 ) {
			lblPosS1.setText(JetiUtil.getPercent(values.getOutSPos().get(0)));
			lblPosS2.setText(JetiUtil.getPercent(values.getOutSPos().get(1)));
			lblPosS3.setText(JetiUtil.getPercent(values.getOutSPos().get(2)));
			lblPosS4.setText(JetiUtil.getPercent(values.getOutSPos().get(3)));
			if (values.getOutSNeg().size() > 0) {
				lblNegS1.setText(JetiUtil.getPercent(values.getOutSNeg().get(0)));
				lblNegS2.setText(JetiUtil.getPercent(values.getOutSNeg().get(1)));
				lblNegS3.setText(JetiUtil.getPercent(values.getOutSNeg().get(2)));
				lblNegS4.setText(JetiUtil.getPercent(values.getOutSNeg().get(3)));
			}
		}

		// Slave differential is only offered when the destination is the aileron function;
		// otherwise the checkbox is hidden and keeps its last selection.
		boolean bShow = (values.getFreeMixer().getDestFunction().getId() == Function.AILERON);
		
		lblSDiff.setVisible(bShow);
		chkSDiff.setVisible(bShow);
		if (bShow) {
			chkSDiff.setSelected(values.isSlaveDiff());
		}

		chkSDR.setSelected(values.isSlaveDR());
		chkMTrim.setSelected(values.isTrim());
		chkMLink.setSelected(values.isMasterLink());
		chkSLink.setSelected(values.isSlaveLink());

		btnCurveType.setText(JetiUtil.getCurveTypeName(values.getCurveType()));
		// The box is checked only for a direction value of exactly 1; any other value leaves it
		// unchecked.
		chkDirection.setSelected(values.getDirection() == 1);
	}
	
	@FXML
	public void showCurve() {
		// showAndWait blocks until the dialog closes, either through its OK button or by closing
		// the window.
		Dialog<ButtonType> dlg = new Dialog<>();
		dlg.setTitle("Funktionskurve");
		Parent p = JetiUtil.loadFXML("/org/wellelia/jetimodeler/ui/freemixer/MixerCurve.fxml", getClass());
		dlg.getDialogPane().setContent(p);
		dlg.getDialogPane().getButtonTypes().add(ButtonType.OK);
		// The loaded FXML root carries its controller as user data, and that is how the curve
		// controller receives the current values.
		IFrame frame = (IFrame)p.getUserData();
		frame.Load(values);
		dlg.showAndWait();
	}

	@Override
	public void Load(Object data) {
		// The cast expects a FreeMixer; these texts do not change with the flight mode, so they
		// are set once here.
		freeMixer = (FreeMixer)data;
		lblDestFunc.setText(freeMixer.getDestFunction().getLabel());
		lblSourceFunc.setText(freeMixer.getSourceFunc().getLabel());
		// The global marker comes as a ready-made Label; its text and graphic are copied onto
		// lblGlobal rather than placing that Label itself in the scene.
		Label l = JetiUtil.getGlobalLabel(freeMixer.isGlobal());
		lblGlobal.setText(l.getText());
		lblGlobal.setGraphic(l.getGraphic());
	}

	@Override
	public void Unload() {
	}
}
