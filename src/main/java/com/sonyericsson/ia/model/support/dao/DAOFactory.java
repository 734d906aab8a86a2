/*
 * Lazily creates one shared factory under a class lock and hands out a fresh DAO object on every
 * call for low-fi, movie, news and YouTube data, each built from the given context.
 */
package com.sonyericsson.ia.model.support.dao;

import android.content.Context;

/**
 * DAO factory.
 */
public final class DAOFactory implements IDAOFactory {

    private static IDAOFactory sInstance;

    private DAOFactory() {
    }

    /**
     * Returns an instance of class.
     *
     * @return instance of {@link IDAOFactory} object.
     */
    public static IDAOFactory getInstance() {
        // The check and creation happen inside the lock so two threads cannot each create a
        // factory.
        synchronized (DAOFactory.class) {
            if (sInstance == null) {
                sInstance = new DAOFactory();
            }
        }

        return sInstance;
    }

    @Override
    public ILowFiDAO getLowFiDAO(final Context context) {
        // No DAO is cached; each call returns a new instance.
        return new LowFiDAO(context);
    }

    @Override
    public IMovieDAO getMovieDAO(final Context context) {
        return new MovieDAO(context);
    }

    @Override
    public INewsDAO getNewsDAO(final Context context) {
        return new NewsDAO(context);
    }

    @Override
    public IYouTubeDataDAO getYouTubeDataDAO(final Context context) {
        return new YouTubeDataDAO(context);
    }
}
