/*
 * Loads per-device settings from a properties asset bundled with the app, picked by the device's
 * build model. The model string is matched by prefix to a ModelName entry, and that entry's suffix
 * names the asset the constructor reads the device release name from. getInstance lazily creates
 * one shared instance under a class lock. It logs and returns null when the model is unknown, the
 * asset is missing or unreadable, or the key is absent, leaving the singleton unset so a later
 * call tries again.
 */
package com.sonyericsson.ia.model.support.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Creates an object with the build properties of the support config file for the actual build model.
 */
final class DeviceProperties {
    private static final String LOG_TAG = "SE-Support-BusinessService";

    /**
     * Shared instance, read and written only inside getInstance's lock; stays null after a failed
     * load.
     */
    private static DeviceProperties sInstance;

    /**
     * Value of the BuildProperties DEVICE_RELEASE_NAME key from the model's asset; set only by the
     * constructor.
     */
    private String mDeviceReleaseName;

    private enum ModelName {
        RACHAEL ("X10"),
        ROBYN ("E10"),
        MIMMI ("U20"),
        SHAKIRA ("E15"),
        ANZU ("LT15"),
        ANZUJ ("SO-01C"),
        HALON ("MT15"),
        ZEUS ("R800"),
        Z1 ("Z1"),
        AKANE ("IS11S"),
        AZUZA ("SO-02C"),
        MANGO ("SK17"),
        IYOKAN ("MK16"),
        SMULTRON ("ST15"),
        URUSHI ("ST18"),
        URUSHIJ ("SO-03C"),
        SATSUMA ("ST17"),
        WALKMAN_COCONUT ("WT19"),
        COCONUT ("ST20"),
        JUPITER ("R810"),
        AYAME ("LT18"),
        NYPON ("LT22"),
        PEPPER ("MT27"),
        NOZOMI ("LT26"),
        KUMQUAT ("ST25"),
        AOBA ("LT28at"),
        AOBA_FAKE ("RT800at"),
        UNDEFINED ("UNDEFINED");

        /**
         * Prefix matched against Build.MODEL and used to build the asset file name.
         */
        private String mModelName;
        private ModelName(String modelName){
            this.mModelName = modelName;
        }

        /**
         * Gets the model whose prefix the given model string starts with.
         * @param model the model string as returned by Build.MODEL
         * @return the model as enum, or UNDEFINED if no prefix matches
         */
        public static ModelName getModelName(String model){
            // Prefixes are tested in this order and the first match wins, so a newly added prefix
            // that starts another must come before it; e.g. "LT26i" matches NOZOMI. A null model
            // throws NullPointerException from startsWith.
            return (model.startsWith(RACHAEL.mModelName)) ? RACHAEL :
                (model.startsWith(ROBYN.mModelName)) ? ROBYN :
                (model.startsWith(MIMMI.mModelName)) ? MIMMI :
                (model.startsWith(SHAKIRA.mModelName)) ? SHAKIRA :
                (model.startsWith(ANZU.mModelName)) ? ANZU :
                (model.startsWith(ANZUJ.mModelName)) ? ANZUJ :
                (model.startsWith(HALON.mModelName)) ? HALON :
                (model.startsWith(ZEUS.mModelName)) ? ZEUS :
                (model.startsWith(Z1.mModelName)) ? Z1 :
                (model.startsWith(AKANE.mModelName)) ? AKANE :
                (model.startsWith(AZUZA.mModelName)) ? AZUZA :
                (model.startsWith(MANGO.mModelName)) ? MANGO :
                (model.startsWith(IYOKAN.mModelName)) ? IYOKAN :
                (model.startsWith(SMULTRON.mModelName)) ? SMULTRON :
                (model.startsWith(URUSHI.mModelName)) ? URUSHI :
                (model.startsWith(URUSHIJ.mModelName)) ? URUSHIJ :
                (model.startsWith(SATSUMA.mModelName)) ? SATSUMA :
                (model.startsWith(COCONUT.mModelName)) ? COCONUT :
                (model.startsWith(WALKMAN_COCONUT.mModelName)) ? WALKMAN_COCONUT :
                (model.startsWith(JUPITER.mModelName)) ? JUPITER :
                (model.startsWith(AYAME.mModelName)) ? AYAME :
                (model.startsWith(NYPON.mModelName)) ? NYPON :
                (model.startsWith(PEPPER.mModelName)) ? PEPPER :
                (model.startsWith(NOZOMI.mModelName)) ? NOZOMI :
                (model.startsWith(KUMQUAT.mModelName)) ? KUMQUAT :
                (model.startsWith(AOBA.mModelName)) ? AOBA :
                (model.startsWith(AOBA_FAKE.mModelName)) ? AOBA_FAKE :
                UNDEFINED;
        }

        /**
         * Gets the model suffix for a given model.
         * @return the suffix "_modelShortcut"
         */
        public String getSuffix(){
            // For NOZOMI this gives "_LT26", so the constructor opens
            // "support_config_LT26.properties".
            return "_" + mModelName;
        }
    }

    private DeviceProperties(Context context) throws IOException {
        // Every entry except UNDEFINED is listed in the switch below, so only an unmatched model
        // reaches the default branch.
        ModelName modelName = ModelName.getModelName(Build.MODEL);
        InputStream properties = null;
        try {
            switch(modelName){
                case RACHAEL:
                case ROBYN:
                case MIMMI:
                case SHAKIRA:
                case ANZU:
                case ANZUJ:
                case HALON:
                case ZEUS:
                case Z1:
                case AKANE:
                case AZUZA:
                case MANGO:
                case IYOKAN:
                case SMULTRON:
                case URUSHI:
                case URUSHIJ:
                case SATSUMA:
                case COCONUT:
                case WALKMAN_COCONUT:
                case JUPITER:
                case AYAME:
                case NYPON:
                case PEPPER:
                case NOZOMI:
                case KUMQUAT:
                case AOBA:
                case AOBA_FAKE:
                    // A model with no matching asset throws FileNotFoundException here, which
                    // getInstance reports as a missing file.
                    properties = context.getAssets()
                            .open("support_config" + modelName.getSuffix() + ".properties");
                    ResourceBundle businessResources = new PropertyResourceBundle(properties);
                    if (businessResources != null) {
                        // getString throws MissingResourceException if the key is absent, which
                        // getInstance also turns into a null instance.
                        mDeviceReleaseName = businessResources.getString(
                                BuildProperties.Key.DEVICE_RELEASE_NAME.toString());
                    }
                    break;

                default:
                    // Thrown for UNDEFINED; getInstance catches it and logs that the model has no
                    // valid configuration.
                    throw new MissingResourceException("Build model: " + Build.MODEL,
                            this.getClass().toString(), "");
            }
        } finally {
            // The stream is closed on both success and failure. A close error is only logged, so
            // it never hides the exception that ended the try block.
            if (properties != null) {
                try {
                    properties.close();
                } catch (IOException ie) {
                    Log.e(LOG_TAG, "[DeviceProperties.getInstance()] Error closing input stream.", ie);
                }
            }
        }
    }

    static DeviceProperties getInstance(Context context) {
        // The lock ensures concurrent first calls build at most one instance.
        synchronized (DeviceProperties.class) {
            if (sInstance == null) {
                try {
                    sInstance = new DeviceProperties(context);
                } catch (FileNotFoundException fe) {
                    Log.i(LOG_TAG, "[DeviceProperties.getInstance()] File not found for model " + Build.MODEL);
                    sInstance = null;
                } catch (IOException ie) {
                    Log.e(LOG_TAG, "[DeviceProperties.getInstance()] Error reading support config file.", ie);
                    sInstance = null;
                } catch (MissingResourceException me) {
                    Log.i(LOG_TAG, "[DeviceProperties.getInstance()]There is no valid configuration for this model: "
                            + Build.MODEL);
                    sInstance = null;
                }
            }
        }
        // Callers must handle null, which means this model has no usable configuration.
        return sInstance;
    }

    String getDeviceReleaseName() {
        return mDeviceReleaseName;
    }
}
