/*
 * Extends Controller with a single query, isCurrentActivity, which takes an activity name.
 */
package com.sonyericsson.android.support.controller;

import com.sonyericsson.ia.comp.chronos.controller.Controller;

public interface TabsController extends Controller {

    public boolean isCurrentActivity(String activityName);

}
