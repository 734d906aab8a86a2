/*
 * Collects the string constants that name controller requests and their parameters, plus the
 * MainRequests enum. Each MainRequests constant carries a dotted action string, which toString()
 * returns. The class only holds values: its private constructor stops instances from being made,
 * and nothing in it reads or dispatches the constants.
 */
package com.sonyericsson.android.support.controller;

import java.io.Serializable;

public final class RequestKeys {

    /**
     * Private and empty so no instance can exist, and every member is used statically.
     */
    private RequestKeys() {
    }

    /**
     * Request names follow "<area>.controller.request". The one exception is DISCLAIMER_REQUEST,
     * which is "support.disclaimer.request", so a suffix test on ".controller.request" would miss
     * it.
     */
    public static final String INTRO_REQUEST = "introduction.controller.request";
    public static final String MAIN_REQUEST = "main.controller.request";
    public static final String MOVIES_REQUEST = "movies.controller.request";
    public static final String NEWS_REQUEST = "news.controller.request";
    public static final String DISCLAIMER_REQUEST = "support.disclaimer.request";
    public static final String LOWFI_REQUEST = "lowfi.controller.request";
    public static final String OPERATOR_CONTACT_REQUEST = "operatorcontact.controller.request";
    public static final String REGISTRATION_REQUEST = "registration.controller.request";
    public static final String USER_REQUEST = "user.controller.request";
    public static final String ONLINE_SUPPORT_REQUEST = "onlinesupport.controller.request";
    public static final String SELF_SUPPORT_REQUEST = "selfsupport.controller.request";
    public static final String PHONE_OPTIMIZER_REQUEST = "phoneoptimizer.controller.request";

    /**
     * Parameter names are mostly prefixed "support.". BATTERY_OPTIMIZER_ITEM_RES_ID has no such
     * prefix, and SEARCH_REQUEST sits here even though it ends in ".request".
     */
    public static final String ACTION = "support.general.action.param";
    public static final String SEARCH_QUERY_PARAM = "support.search.query.param";
    public static final String PROVIDER_PARAM = "support.registration.provider.param";
    public static final String SEARCH_CHAR_ENTERED_PARAM = "support.search.keypressed.param";
    public static final String SEARCH_REQUEST = "support.search.request";
    public static final String MOVIE_ITEM = "support.movie.item";
    public static final String NEWS_ID = "support.news.id";
    public static final String MOVIE_LINK = "support.movie.link";
    public static final String LOWFI_ID = "support.lowfi.id";
    public static final String MOVIE_GET_FROM_DB = "support.movie.get.from.db";
    public static final String BATTERY_OPTIMIZER_ITEM_RES_ID = "battery.optimizer.item.resid";

    /**
     * java.lang.Enum already implements Serializable, so this clause matches what every enum has.
     * Enum serialization writes the constant name, not mRequestAction, so renaming a constant
     * breaks stored values, while editing its action string does not.
     */
    public enum MainRequests implements Serializable {
        /**
         * Action strings mostly mirror the constant name in lowercase with dots, as here, but not
         * always, so copy the literal rather than deriving it. A prefix test for
         * "open.movies.activity" would also match the five constants below that extend it.
         */
        OPEN_MOVIES("open.movies.activity"),
        OPEN_SUPPORT("open.support.activity"),
        OPEN_MOVIES_CATEGORY("open.movies.activity.category"),
        OPEN_MOVIES_CATEGORY_DISCOVER_HOW("open.movies.activity.category.how"),
        OPEN_MOVIES_CATEGORY_DISCOVER_TIPS_AND_TRICKS("open.movies.activity.category.tips"),
        OPEN_MOVIES_CATEGORY_DISCOVER_MORE("open.movies.activity.category.more"),
        /**
         * Each of the six _NOT_REQUEST_ACCESS constants appends ".not.request.access" to its base
         * action, for example "open.movies.activity" becomes
         * "open.movies.activity.not.request.access".
         */
        OPEN_MOVIES_NOT_REQUEST_ACCESS("open.movies.activity.not.request.access"),
        OPEN_NEWS("open.news.activity"),
        INDIVIDUAL_NEWS_TAPPED("open.individual.news"),
        INDIVIDUAL_MOVIE_TAPPED("open.individual.movie"),
        INDIVIDUAL_MOVIE_TAPPED_NOT_REQUEST_ACCESS("open.individual.movie.not.request.access"),
        INDIVIDUAL_LOWFI_TAPPED("open.individual.lowfi"),
        INDIVIDUAL_LOWFI_TAPPED_NOT_REQUEST_ACCESS("open.individual.lowfi.not.request.access"),
        INDIVIDUAL_WEB_SEARCH_TAPPED("open.individual.web.search"),
        OPEN_SUPPORT_URL("open.support.url"),
        OPEN_FORUM_URL("open.forum.url"),
        OPEN_ITEM_URL("open.item.url"),
        OPEN_ITEM_URL_NOT_REQUEST_ACCESS("open.item.url.not.request.access"),
        OPEN_TROUBLE_SHOOTING_URL("open.trouble.shooting.url"),
        OPEN_REGISTRATION_URL("open.registration.url"),
        /**
         * This value and the next contain capitals ("termsOfUse", "privacyPolicy"), so a
         * lowercased copy would no longer equal them.
         */
        OPEN_TERMS_OF_USE_URL("open.registration.termsOfUse.url"),
        OPEN_PRIVACY_POLICY_URL("open.registration.privacyPolicy.url"),
        OPEN_EMANUAL("open.emanual.application"),
        CLOSE_EMANUAL("close.emanual.application"),
        CLICK_EMANUAL("click.emanual.application"),
        OPEN_ONLINE_EMANUAL("open.online.emanual"),
        DOWNLOAD_EMANUAL("download.emanual.application"),
        CANCEL_DOWNLOAD_EMANUAL("cancel.download.emanual.application"),
        CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL("cancel.download.emanual.not.open.application"),
        CANCEL_DOWNLOAD_LOWFI_TUTORIAL("cancel.download.lowfi.application"),
        CONTINUE_DOWNLOAD_EMANUAL("continue.download.emanual.application"),
        DOWNLOAD_EMANUAL_SKIP_DIALOG("download.emanual.skip.dialog"),
        /**
         * Here the value drops the "open." that the constant name starts with, giving
         * "emanual.not.available.dialog".
         */
        OPEN_EMANUAL_NOT_AVAILABLE_DIALOG("emanual.not.available.dialog"),
        START_SEARCH_LOCALLY("start.search.locally"),
        OPEN_SOFTWARE_UPDATE("open.software.update"),
        OPEN_BATTERY_OPTIMIZER("open.battery.optimizer"),
        OPEN_TOOLS("open.tools"),
        OPEN_INTERNET_SETTINGS("open.internet.settings"),
        OPEN_EMAIL("open.email.application"),
        OPEN_OPERATOR_CONTACT("open.operator.contact.application"),
        OPEN_OPERATOR_CONTACT_BOX1("open.operator.contact.box1"),
        OPEN_OPERATOR_CONTACT_BOX2("open.operator.contact.box2"),
        OPEN_BRIGHTNESS_SETTINGS("open.brightness.settings"),
        OPEN_DISPLAY_TIMEOUT_SETTINGS("open.display.timeout.settings"),
        PLAY_LOCAL_TUTORIAL_VIDEO("play.local.tutorial.video"),
        PLAY_ONLINE_TUTORIAL_VIDEO("play.online.tutorial.video"),
        LOAD_MOVIE_THUMBNAIL("load.movie.thumbnail"),
        LOAD_YOUTUBE_DATA("load.youtube.data"),
        FINISH_TUTORIAL_ACTIVITY("finish.tutorial.activity"),
        RESTORE_TUTORIAL_ACTIVITY("restore.tutorial.activity"),
        HAS_RADIO_ACCESS("has.radio.access"),
        /**
         * The value says "module", not "activity", and SIGN_OUT below shares the same
         * ".registration.module" suffix.
         */
        OPEN_REGISTRATION_ACTIVITY("open.registration.module"),
        SEND_OPERATOR_CONTACT_EMAIL("send.operatorcontact.email"),
        CALL_OPERATOR_CONTACT_PHONE("call.operatorcontact.phone"),
        ACCESS_OPERATOR_CONTACT_WEB("access.operatorcontact.web"),
        ACCESS_OPERATOR_CONTACT_WEB_FROM_DIALOG("access.operatorcontact.web.dialog"),
        OPEN_OPERATOR_CUSTOMIZED_SERVICE1("open.operator.customized.service1"),
        OPEN_OPERATOR_CUSTOMIZED_SERVICE2("open.operator.customized.service2"),
        OPEN_OPERATOR_CUSTOMIZED_SERVICE3("open.operator.customized.service3"),
        SIGN_OUT("signout.registration.module"),
        VIDEO_ADD_PREFERENCE("video.add.preference"),
        TUTORIAL_VIDEO_PRESENT("tutorial.video.present"),
        BATTERY_OPTIMIZER_TURN_ON("battery.optimizer.turn.on"),
        BATTERY_OPTIMIZER_TURN_OFF("battery.optimizer.turn.off"),
        BATTERY_OPTIMIZER_ANIMATIONS_ALL("battery.optimizer.animations.all"),
        BATTERY_OPTIMIZER_ANIMATIONS_SOME("battery.optimizer.animations.some"),
        BATTERY_OPTIMIZER_ANIMATIONS_NONE("battery.optimizer.animations.none"),
        /**
         * These durations exist only in the names and strings, and no number is stored. A caller
         * that wants milliseconds has to map each of the seven constants itself.
         */
        BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_15_SECONDS("battery.optimizer.display.timeout.15.seconds"),
        BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_30_SECONDS("battery.optimizer.display.timeout.30.seconds"),
        BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_1_MINUTE("battery.optimizer.display.timeout.1.minute"),
        BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_2_MINUTES("battery.optimizer.display.timeout.2.minutes"),
        BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_5_MINUTES("battery.optimizer.display.timeout.5.minutes"),
        BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_10_MINUTES("battery.optimizer.display.timeout.10.minutes"),
        BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_30_MINUTES("battery.optimizer.display.timeout.30.minutes"),
        /**
         * Split over two lines only for length; the value still follows
         * "battery.optimizer.wifi.policy.<case>".
         */
        BATTERY_OPTIMIZER_WIFI_POLICY_WHEN_SCREEN_TURNS_OFF(
                "battery.optimizer.wifi.policy.when.screen.turns.off"),
        BATTERY_OPTIMIZER_WIFI_POLICY_NEVER_WHEN_PLUGGED_IN(
                "battery.optimizer.wifi.policy.never.when.plugged.in"),
        BATTERY_OPTIMIZER_WIFI_POLICY_NEVER(
                "battery.optimizer.wifi.policy.never"),
        GET_OPERATOR_CUSTOM_SETTINGS("get.operator.custom.settings"),
        UPDATE_FEEDS("update.feeds"),
        UPDATE_FEEDS_NOT_REQUEST_ACCESS("update.feeds.not.request.access"),
        CURRENT_SIM_MCC("current.sim.mcc"),
        UPDATE_LOWFI_TUTORIAL("update.lowFiTutorial"),
        UPDATE_LOWFI_TUTORIAL_NOT_REQUEST_ACCESS("update.lowFiTutorial.not.request.access"),
        /**
         * Spelled "lowFiTutorial" with capitals, like UPDATE_LOWFI_TUTORIAL, unlike the lowercase
         * "lowfi" in INDIVIDUAL_LOWFI_TAPPED and CANCEL_DOWNLOAD_LOWFI_TUTORIAL.
         */
        OPEN_LOWFI_TUTORIAL("open.lowFiTutorial.activity"),
        REGISTRATION_CLOSE_SCREEN("registration.close.screen");

        /**
         * Assigned only in the constructor and returned unchanged by toString().
         */
        private String mRequestAction;

        MainRequests(String requestAction) {
            mRequestAction = requestAction;
        }

        /**
         * Returns the action string, not the constant name: OPEN_MOVIES.toString() is
         * "open.movies.activity" while name() is "OPEN_MOVIES". So
         * MainRequests.valueOf("open.movies.activity") throws IllegalArgumentException, because
         * valueOf expects the name.
         */
        @Override
        public String toString() {
            return mRequestAction;
        }
    }
}
