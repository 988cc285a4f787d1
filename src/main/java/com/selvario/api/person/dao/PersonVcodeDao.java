/*
 * Repository contract for verification codes keyed by phone and code type. The single-record
 * lookup also matches the code value itself.
 */
package com.selvario.api.person.dao;

import com.selvario.api.person.entity.PersonVcode;
import com.piranha.common.exception.DaoException;

import org.springframework.stereotype.Repository;

@Repository
public interface PersonVcodeDao {

	/**
	 * Returns an int, which callers can use as a count of the records deleted.
	 */
	public int deletePersonVcode(String phone, String vcodetype) throws DaoException;

	public PersonVcode getPersonVcode(String phone, String vcodetype, String vcode) throws DaoException;
	
	public void insertPersonVcode(PersonVcode personVcode) throws DaoException;

	public void updatePersonVcode(PersonVcode personVcode) throws DaoException;
}
