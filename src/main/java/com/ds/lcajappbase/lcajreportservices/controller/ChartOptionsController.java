/*
 * Backs a chart options dialog. On creation it reads the saved title and per-style settings
 * through ChartUtils into text fields and shows the frame that matches the chart style. On OK it
 * writes the field values back as settings. The style comes from the inherited _document value and
 * is compared without case against GANTT, PIE and BAR; a null or other style shows neither
 * attribute frame, and only the title is saved. resetDefaults refills the fields with generated or
 * default values without saving them, so nothing persists until onOK runs. onCreate, onOK and
 * resetDefaults each print and swallow their own exceptions and end their trace in finally.
 */
package com.ds.lcajappbase.lcajreportservices.controller;

import com.dassault_systemes.catjdialog.CATDialog;
import com.dassault_systemes.catjdialog.CATDialogBox;
import com.dassault_systemes.catjdialog.CATFrame;
import com.dassault_systemes.catjdialog.CATLabel;
import com.dassault_systemes.catjdialog.CATNotification;
import com.dassault_systemes.catjdialog.CATTextField;
import com.dassault_systemes.catjsystem.CATSetting;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTrace;
import com.dassault_systemes.enovwebsrvr.ews0infra.utils.WSTraceMgr;
import com.dassault_systemes.pprnblcabase.controller.LCABaseDialogController;
import com.dassault_systemes.pprnblcabase.utils.JdgResourceManager;
import com.dassault_systemes.pprnblcabase.utils.LCAJLogonUtils;
import com.ds.lcajappbase.lcajreportservices.utils.ChartUtils;

public  class ChartOptionsController extends LCABaseDialogController {

   
    /**
     * For PIE and BAR, onCreate shows _chartAttrFrame and fills _attributeTextField,
     * _chartwidthTextField and _chartheightTextField. For GANTT it shows _ganttAttrFrame and fills
     * _attributeTextField1, _attributeTextField2 and the gantt width and height fields.
     */
    public CATDialogBox _option;
    public  CATTextField _titleTextField;
    public  CATTextField _attributeTextField;
    public  CATTextField _attributeTextField1;
    public  CATTextField _attributeTextField2;
    public  CATTextField _chartwidthTextField;
    public  CATTextField _chartheightTextField;
    public  CATTextField _ganttwidthTextField;
    public CATTextField _ganttheightTextField;
    public  CATLabel _andLabel;
    public  CATFrame _chartAttrFrame;
    public  CATFrame _ganttAttrFrame;
    /**
     * Chart type copied from _document in onCreate; every branch tests it with equalsIgnoreCase,
     * so "pie" and "PIE" take the same path.
     */
    String _style;
    /**
     * Title as loaded in onCreate or as regenerated by resetDefaults; onOK compares the field text
     * against it to choose between setEmptyTitle and setTitle.
     */
    String _title;



    
    private static final String TRACE_NAME = "ChartOptionsController";
    /**
     * Resource file from which resetDefaults reads the TitlePrefix string.
     */
    private static final String MSG_FILE = "lcaChartOptions";

    public ChartOptionsController(CATDialog parent, String name) 
    {
        WSTraceMgr.startMethod(TRACE_NAME, "ChartOptionsController::ChartOptionsController").endMethod();
       
    }
    
    public ChartOptionsController() 
    {
        WSTraceMgr.startMethod(TRACE_NAME, "ChartOptionsController::ChartOptionsController").endMethod();
        
    }

    public void onCreate(CATDialog dialog, CATNotification nfyMsg, Object cltData) {
		
		WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ChartOptionsController::onCreate");
		try {
			super.onCreate(dialog, nfyMsg, cltData);
			_style = _document;
                        // The stored title is kept in _title as well as shown, so onOK can tell
                        // whether the user edited it.
                        _title = ChartUtils.getTitle(_session);
			_titleTextField.setText(_title);
                        // GANTT uses its own two attribute fields and its own width and height
                        // settings, separate from those shared by PIE and BAR.
                        if( (_style != null) && (_style.equalsIgnoreCase("GANTT")))
                        {
                            _chartAttrFrame.setVisibility(false);
                            _ganttAttrFrame.setVisibility(true);
                            _attributeTextField1.setText(ChartUtils.getAttribute1(_session));
                            _attributeTextField2.setText(ChartUtils.getAttribute2(_session));
                            _ganttwidthTextField.setText(ChartUtils.getGanttWidth(_session));
                            _ganttheightTextField.setText(ChartUtils.getGanttHeight(_session));
                        }
                        else if((_style != null) && (_style.equalsIgnoreCase("PIE")))
                        {
                            _chartAttrFrame.setVisibility(true);
                             _ganttAttrFrame.setVisibility(false);
                            _attributeTextField.setText(ChartUtils.getPieAttribute(_session));
                            _chartwidthTextField.setText(ChartUtils.getPieWidth(_session));
                            _chartheightTextField.setText(ChartUtils.getPieHeight(_session));

                        }
                        else if((_style != null) && (_style.equalsIgnoreCase("BAR")))
                        {
                             _chartAttrFrame.setVisibility(true);
                              _ganttAttrFrame.setVisibility(false);
                             _attributeTextField.setText(ChartUtils.getBarAttribute(_session));
                             _chartwidthTextField.setText(ChartUtils.getBarWidth(_session));
                            _chartheightTextField.setText(ChartUtils.getBarHeight(_session));
                            
                        }
                        else
                        {
                             _chartAttrFrame.setVisibility(false);
                            _ganttAttrFrame.setVisibility(false);
                        }

		} catch (Exception e) {
			// A failure part way through leaves the dialog open with only the fields that were
			// filled before the exception.
			e.printStackTrace();
		} finally {
			trace.endMethod();
		}
    }

    public void onOK(CATDialog dialog, CATNotification nfyMsg, Object cltData)
    {
        WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ChartOptionsController::onOK");
       
	try {
            // An unchanged title is stored through setEmptyTitle instead of being written back as
            // text. Because resetDefaults replaces _title, a regenerated title left as it is also
            // takes this branch. A null _title always falls through to setTitle.
            if (_title != null && _title.equals(_titleTextField.getText()))
            {
                // The title setting is built with false, while the style-specific settings below
                // are built with true.
                ChartUtils.setEmptyTitle(new CATSetting(_session.getEnv(), false), ChartUtils.getSettingRepository(_session));
            }
            else
            {
                ChartUtils.setTitle(new CATSetting(_session.getEnv(), false), ChartUtils.getSettingRepository(_session), _titleTextField.getText());
            }
            // Each style writes back only the fields it filled in onCreate; a new CATSetting and a
            // new repository lookup are made for every setter call.
            if( (_style != null) && (_style.equalsIgnoreCase("GANTT")))
            {
                // Set the attributes values
                ChartUtils.setAttribute1(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _attributeTextField1.getText());
                ChartUtils.setAttribute2(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _attributeTextField2.getText());
                ChartUtils.setGanttWidth(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _ganttwidthTextField.getText());
                ChartUtils.setGanttHeight(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _ganttheightTextField.getText());
				
            }
            else if((_style != null) && (_style.equalsIgnoreCase("PIE")))
            {

               ChartUtils.setPieAttribute(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _attributeTextField.getText());
               ChartUtils.setPieWidth(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _chartwidthTextField.getText());
               ChartUtils.setPieHeight(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _chartheightTextField.getText());
            }
            else if((_style != null) && (_style.equalsIgnoreCase("BAR")))
            {
               ChartUtils.setBarAttribute(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _attributeTextField.getText());
               ChartUtils.setBarWidth(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _chartwidthTextField.getText());
               ChartUtils.setBarHeight(new CATSetting(_session.getEnv(),true), ChartUtils.getSettingRepository(_session), _chartheightTextField.getText());
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
                        // unstack is in finally, so it still runs when a setter throws after some
                        // settings were already written.
                        unstack();
			trace.endMethod();
		}
		
        

    }

    public void resetDefaults(CATDialog dialog, CATNotification nfyMsg, Object cltData)
    {

       WSTrace trace = WSTraceMgr.startMethod(TRACE_NAME, "ChartOptionsController::resetDefaults"); 
       try
       {
           // Example: with the default prefix and user id u1, this gives "Report Generated by u1,
           // " followed by Date.toString() of the current moment.
           _title = new StringBuffer()
		   .append(JdgResourceManager.getStringValue(_session, MSG_FILE, "TitlePrefix", "Report Generated by "))
		   .append(LCAJLogonUtils.getLogonToken(_session).getUserId())
		   .append(", ")
		   .append(new java.util.Date()).toString();
           // Only the fields change here; the settings are written only when onOK runs.
           _titleTextField.setText(_title);

            if((_style != null) && (_style.equalsIgnoreCase("GANTT")))
            {
                _attributeTextField1.setText(ChartUtils.DEFAULT_ATTR1);
                _attributeTextField2.setText(ChartUtils.DEFAULT_ATTR2);
                _ganttwidthTextField.setText(ChartUtils.DEFAULT_GANTT_WIDTH);
                _ganttheightTextField.setText(ChartUtils.DEFAULT_GANTT_HEIGHT);

            }
            else if((_style != null) && ((_style.equalsIgnoreCase("PIE") ) || (_style.equalsIgnoreCase("BAR"))))
            {
               _attributeTextField.setText(ChartUtils.DEFAULT_ATTR);
               _chartwidthTextField.setText(ChartUtils.DEFAULT_WIDTH);
               _chartheightTextField.setText(ChartUtils.DEFAULT_HEIGHT);

            }
             
       }
       catch (Exception e) {
			// Errors are printed, and fields already set before the failure keep their new values.
			e.printStackTrace();
        }
	finally {
			trace.endMethod();
	}

    }
    public void onCancel(CATDialog dialog, CATNotification nfyMsg, Object cltData)
    {
       // Only delegates to the base class; nothing entered in the dialog is saved.
       super.onCancel(dialog, nfyMsg, cltData); 
    }



}
