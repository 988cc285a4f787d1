/*
 * Repository contract for Person documents. It pages and looks up persons, where single lookups
 * take a Map of field criteria. It adjusts duobaobi and youhui balances and the level, password,
 * score and profile fields, and it exchanges jifen. Several update methods return the resulting
 * Person.
 */
package com.selvario.api.person.dao;

import com.selvario.api.person.entity.Person;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository  
public interface PersonDao {
	
	public PageData findPersonByPageData(PageData pd) throws DaoException;

	public Person getPersonByParam(Map map) throws DaoException;

	public Person updatePersonDuobaobi(double numDuobaobi,double numYouhui,String personID) throws DaoException;

	public void upatePerson(String personID,Map map)throws DaoException;
	
	public void insertPerson(Person person) throws DaoException;

	public void updatePersonLevel(String personID,String level) throws DaoException;

	/**
	 * Deprecated together with the batch variant below, so new callers get a compiler warning for
	 * both.
	 */
	@Deprecated
	public Person updatePersonScore(String personID, String facet, double value) throws DaoException;
	
	@Deprecated
	public Person updatePersonScoreBatch(String personID, List<String> facetList,
			List<Double> valueList) throws DaoException;

	public Person updatePwd(String pwd, String phone) throws DaoException;

	public void updatePerson(Person person) throws DaoException;

	public Person transExchangeJifen(String personID) throws DaoException;
}
