/*
 * Declares the service contract for person accounts. It covers lookup by phone and password, by
 * ID, by phone or by a parameter map, and person updates and inserts. It also covers password
 * resets and changes, verification-code checks and inserts, and duobaobi and jifen operations on
 * items with a matching rollback call. Address changes, share and sign calls per person ID, and
 * two paged queries complete it. Every method throws Exception, so each caller must catch or
 * propagate a checked failure.
 */
package com.selvario.api.person.service;

import com.selvario.api.person.entity.Address;
import com.selvario.api.person.entity.Person;
import com.selvario.api.person.entity.PersonVcode;
import com.piranha.common.pagation.PageData;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface PersonService {
    /**
     * Returns a Person built from a phone and password pair, not a boolean, so a caller gets the
     * account data from the same call.
     */
    public Person transValidateLogin(String phone, String password) throws Exception;

    /**
     * The Map is a raw type, so the compiler does not check the key or value types placed in it.
     */
    public Person getPersonByParam(Map param) throws Exception;

    public Person getPersonByID(String personID) throws Exception;

    public Person getPersonByPhone(String phone) throws Exception;

    /**
     * First of two updatePerson overloads: this one takes a whole Person, and the one below takes
     * a person ID plus a Map of values.
     */
    public void updatePerson(Person person) throws Exception;

    /**
     * The referrer's ID is passed beside the Person instead of inside it.
     */
    public void insertPerson(Person person, String referrerPersonID) throws Exception;

    public Person resetPersonPwd(String phone, String vcode, String password) throws Exception;

    /**
     * Returns a boolean for the check, and can still throw for failures.
     */
    public boolean transCheckVcode(String phone, String vcode, String type) throws Exception;

    public Person transPayItemTerm(double duobaobi, String itemCode) throws Exception;
    
    public Person transExchangeJifen(String itemCode) throws Exception;

    /**
     * Takes exactly the same duobaobi and itemCode arguments as transPayItemTerm, so a caller can
     * undo a payment with the values it paid with.
     */
    public Person transRollBackPayItemTerm(double duobaobi, String itemCode) throws Exception;

    public void insertPersonAddress(String personID, Address address) throws Exception;

    public void updatePersonAddress(String personID, Address address) throws Exception;

    public void deletePersonAddress(String personID, String addressID) throws Exception;

    /**
     * Takes the receiving person's ID plus separate duobaobi and jifen amounts.
     */
    public void transPayDuobaobi(String payToPersonID, double duobaobi, double jifen) throws Exception;

    public void updatePerson(String personID, Map param) throws Exception;

    /**
     * Same signature as ExchangeLogService.findExchangeLogByPage.
     */
    public PageData findExchangeLogByPage(PageData condition) throws Exception;

    public void transShareToday(String personID) throws Exception;

    public void transSignToday(String personID) throws Exception;

    public void updatePersonPwd(String personID, String oldPwd, String newPwd) throws Exception;

    public PageData findPersonByPageData(PageData condition) throws Exception;
    
    public void insertPersonVcode(PersonVcode personVcode) throws Exception;
}
