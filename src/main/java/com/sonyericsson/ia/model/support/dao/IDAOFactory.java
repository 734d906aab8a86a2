package com.sonyericsson.ia.model.support.dao;

import android.content.Context;

/**
 * Interface for data access layer factory.
 */
public interface IDAOFactory {

    /**
     * Gets data access layer for showing {@link ILowFiDAO}.
     *
     * @param context of current execution. Cannot be <code>null</code>.
     * @return data access layer for {@link ILowFiDAO}.
     */
    ILowFiDAO getLowFiDAO(final Context context);

    /**
     * Gets data access layer for showing {@link IMovieDAO}.
     *
     * @param context of current execution. Cannot be <code>null</code>.
     * @return data access layer for {@link IMovieDAO}.
     */
    IMovieDAO getMovieDAO(final Context context);

    /**
     * Gets data access layer for showing {@link INewsDAO}.
     *
     * @param context of current execution. Cannot be <code>null</code>.
     * @return data access layer for {@link INewsDAO}.
     */
    INewsDAO getNewsDAO(final Context context);

    /**
     * Gets data access layer for showing {@link IYouTubeDataDAO}.
     *
     * @param context of current execution. Cannot be <code>null</code>.
     * @return data access layer for {@link IYouTubeDataDAO}.
     */
    IYouTubeDataDAO getYouTubeDataDAO(final Context context);
}
