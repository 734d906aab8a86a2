/*
 * Writes one integer into Android's system settings on a background thread, so the UI thread does
 * not wait on the write; it returns nothing to the caller.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.provider.Settings;

public class BatterySettingTask extends AsyncTask<Void, Void, Void>{

   int mValue;
   ContentResolver mResolver;
   String mProperty;

   public BatterySettingTask(ContentResolver resolver, String property, int value){
       mResolver = resolver;
       mProperty = property;
       mValue = value;
   }

   @Override
   protected Void doInBackground(Void... params) {
       // The boolean result of putInt is ignored, so the caller gets no signal if the write fails.
       Settings.System.putInt(mResolver, mProperty, mValue);
       return null;
   }

}
