/*
 * Fills a compiled JasperReports report with a single model and shows the result in this Swing
 * frame through a JRViewer.
 */
package org.wellelia.jetimodeler.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.swing.JRViewer;

import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;

public class PrintReport extends JFrame {

	public void showReport(Model m, String report) throws JRException,
			ClassNotFoundException {
		// The report gets the resource bundle under the standard REPORT_RESOURCE_BUNDLE parameter
		// and the model name as titel. The one-element bean collection makes the model the only
		// record, so report fields read its bean properties.
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("REPORT_RESOURCE_BUNDLE", I8N.getResources());
		parameters.put("titel", m.getName());
		List<Object> col = new ArrayList<>();
		col.add(m);
		JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(col);
		// report is the path of the .jasper file. Fill errors propagate as JRException before any
		// window is shown.
		JasperPrint print = JasperFillManager.fillReport(report, parameters, dataSource);

		JRViewer viewer = new JRViewer(print);
		viewer.setOpaque(true);
		viewer.setVisible(true);
		this.add(viewer);
		this.setSize(700, 500);
		this.setVisible(true);
		this.toFront();
	}
}
