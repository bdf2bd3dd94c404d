/*
 * Supplies the doctor app's report type and title to BaseReporter. All other reporting behaviour
 * comes from the base class.
 */
package com.telberio.doctor.report;

import android.app.Activity;

import com.telberio.common.report.BaseReporter;
import com.galdarel.zkyutils.utils.AppUtils;

public class ReportActivity extends BaseReporter {

    public ReportActivity(Activity activity, boolean mustVisibleReport) {
        super(activity, mustVisibleReport);
    }

    /**
     * The type is the fixed string "2".
     */
    @Override
    protected String getType() {
        return "2";
    }

    @Override
    protected String getTitle() {
        // The title is the app title read through the reporter's activity.
        return AppUtils.getAppTitle(getActivity());
    }
}
