/*
 * Declares storage for RollingImage records: batch insert, delete by image ID and type, and a list
 * filtered by image type.
 */
package com.selvario.api.setting.dao;

import com.selvario.api.setting.entity.RollingImage;
import com.piranha.common.exception.DaoException;

import java.util.List;

public interface RollingImageDao {
    public void insertRollingImage(List<RollingImage> rollingImages) throws DaoException;

    public void deleteRollingImage(String imageID, String imageType) throws DaoException;

    /**
     * Filters by imageType only; there is no call that lists every type at once.
     */
    public List<RollingImage> findRollingImages(String imageType) throws DaoException;
}
