/*
 * Draws the response curve of one free mixer's values in a FunctionCurve. Load takes a
 * FreeMixerValues, titles the curve with the destination function's label, and passes on the curve
 * type and the input and output points.
 */
package org.wellelia.jetimodeler.ui.freemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.model.FreeMixerValues;
import org.wellelia.jetimodeler.util.IFrame;

public class MixerCurveController implements Initializable, IFrame {
	@FXML private FunctionCurve curve;
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		
	}
	
	@Override
	public void Load(Object data) {
		// Data must be a FreeMixerValues, as passed in by FreeMixerController.showCurve.
		FreeMixerValues v = (FreeMixerValues)data;
		curve.setTitle(v.getFreeMixer().getDestFunction().getLabel());
		curve.setType(v.getCurveType());
		curve.setPoints(v.getPointsIn(), v.getPointsOut());
		curve.setTitleFont(Font.font("System", FontWeight.BOLD, 15));
	}

	@Override
	public void Unload() {
	}

}
