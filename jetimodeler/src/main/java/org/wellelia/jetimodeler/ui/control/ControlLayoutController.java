/*
 * Fills a transmitter control-layout view with a model's data: receiver IDs, up to four flight
 * modes and sensors, and the functions assigned to sticks and switches. initialize gathers the
 * four flight-mode and four sensor fields into arrays that Load fills by index, so Load must run
 * after FXML injection. Switch functions are placed by looking up text fields in the anchor pane
 * by an id built from the switch name and its position.
 */
package org.wellelia.jetimodeler.ui.control;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import org.wellelia.jetimodeler.model.ControlPos;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.LogSwitch;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.model.Switch;

@SuppressWarnings("JavaDoc")
public class ControlLayoutController implements Initializable {

	@FXML
	private Label lblName;
	@FXML
	private TextField txtFM1;
	@FXML
	private TextField txtFM2;
	@FXML
	private TextField txtFM3;
	@FXML
	private TextField txtFM4;

	@FXML
	private TextField txtS1;
	@FXML
	private TextField txtS2;
	@FXML
	private TextField txtS3;
	@FXML
	private TextField txtS4;
	@FXML
	private TextField txtRX1;
	@FXML
	private TextField txtRX2;
	@FXML
	private AnchorPane anchor;

	private TextField[] fms;

	private TextField[] sensors;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		fms = new TextField[4];
		fms[0]=txtFM1;
		fms[1]=txtFM2;
		fms[2]=txtFM3;
		fms[3]=txtFM4;
		sensors = new TextField[4];
		sensors[0]=txtS1;
		sensors[1]=txtS2;
		sensors[2]=txtS3;
		sensors[3]=txtS4;
	}

	public void Load(Model m) {
		lblName.setText(m.getName());

		// A nonzero ID is shown as its remainder by 65536, a colon, then its quotient: 131075
		// gives 3:2. A zero ID clears the field.
		if( m.getId1() != 0 ) {
			txtRX1.setText(String.valueOf(m.getId1() % 65536)+":"+String.valueOf(m.getId1() / 65536));
		} else
			txtRX1.setText("");
		if( m.getId2() != 0 ) {
			txtRX2.setText(String.valueOf(m.getId2() % 65536) + ":" + String.valueOf(m.getId2() / 65536));
		} else
			txtRX2.setText("");

		ObservableList<FlightMode> list = FXCollections.observableArrayList(m.getFlightModes());
		// The first flight mode is moved to the end of the copy before the cut to four. With modes
		// A to E the fields get B, C, D, E and A is dropped. With A, B, C they get B, C, A and the
		// fourth field keeps its text.
		list.add(list.remove(0));
		if( list.size() > 4 ) {
			list.remove(4,list.size());
		}
		for(int i=0;i<list.size();++i) {
			fms[i].setText(list.get(i).getLabel());
		}
		// Only sensors with parameter 0 and a nonzero ID are listed, in model order and capped at
		// four. Fields beyond that count keep their previous text.
		ObservableList<Sensor> filtered = FXCollections.observableArrayList(m.getSensors().filtered(c -> c.getParam()==0 && c.getId()!=0l));
		if( filtered.size() > 4 )
			filtered.remove(4,filtered.size());
		for(int i=0;i<filtered.size();++i) {
			sensors[i].setText(filtered.get(i).getLabel());
		}

		FilteredList<Switch> sw = m.getSwitches().filtered(c->c.getType()>0);
		for(Switch s: sw) {
			// Besides switches of type 0 or less, logical switches and functions starting with
			// Butterfly get no field.
			if( s.getObject() instanceof LogSwitch || s.getFunction().startsWith("Butterfly"))
				continue;
			TextField n;
			String sID;
			if( s.isProportional() ) {
				// Proportional controls use the name plus M, so a control named X looks up #XM.
				sID = "#" + s.getName() + "M";
				n = (TextField)anchor.lookup(sID);
				if( n == null) {
					System.out.println("Field " + s.getName()+"M not found");
					continue;
				}
				// When several functions share a field, they are joined with a backslash, for
				// example Gear\Flaps.
				if( n.getText().isEmpty())
					n.setText(s.getFunction());
				else
					n.setText(n.getText()+"\\"+s.getFunction());
			} else {
				sID = "#" + s.getName();
				// Schalterstellung: 0 = unten, 1 = mitte, 2 = oben
				switch (ControlPos.getPosition(s.getId(), s.getSwitchValue())) {
					case 0:
						sID += "D";
						break;
					case 1:
						sID += "M";
						break;
					case 2:
						sID += "U";
						break;
					default:
						break;
				}
				n = (TextField) anchor.lookup(sID);
				// A field that isn't found is only reported on standard output, and the switch is
				// skipped.
				if( n == null) {
					System.out.println("Field " + sID+" not found");
					continue;
				}
				if( n.getText().isEmpty())
					n.setText(s.getFunction());
				else
					n.setText(n.getText()+"\\"+s.getFunction());
			}
		}
	}
}
