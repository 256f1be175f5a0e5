/*
 * Keeps one process-wide set of in-memory health diary lists: results, sexes, mandatory types,
 * event types, states, schemas, plans, schema items and events. Getters hand out the live lists,
 * and lookups scan linearly and return the first match or null. The three set...Sets methods
 * attach children to parents by comparing ids, so both the parent list and the child list must be
 * loaded before they run.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.diary.Event;
import torbetra.android.healthcard.model.diary.EventType;
import torbetra.android.healthcard.model.diary.MandatoryType;
import torbetra.android.healthcard.model.diary.Plan;
import torbetra.android.healthcard.model.diary.Result;
import torbetra.android.healthcard.model.diary.Schema;
import torbetra.android.healthcard.model.diary.SchemaItem;
import torbetra.android.healthcard.model.diary.Sex;
import torbetra.android.healthcard.model.diary.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthDiarySingleton {


    private static HealthDiarySingleton _instance = null;

    private List<Result> resultList;
    private List<Sex> sexList;
    private List<MandatoryType> mandatoryTypeList;
    private List<EventType> eventTypeList;
    private List<State> stateList;
    private List<Schema> schemaList;
    private List<Plan> planList;
    private List<SchemaItem> schemaItemList;
    private List<Event> eventList;

    /**
     * All nine lists start empty, so lookups return null and filters return empty lists until data
     * is added.
     */
    private HealthDiarySingleton(){
        resultList = new ArrayList<Result>();
        sexList = new ArrayList<Sex>();
        mandatoryTypeList = new ArrayList<MandatoryType>();
        eventTypeList = new ArrayList<EventType>();
        stateList = new ArrayList<State>();
        schemaList = new ArrayList<Schema>();
        planList = new ArrayList<Plan>();
        schemaItemList = new ArrayList<SchemaItem>();
        eventList = new ArrayList<Event>();

    }
    /**
     * Synchronized, so two threads making the first call cannot each build an instance; every
     * later call returns the same object.
     */
    public static synchronized HealthDiarySingleton getInstance() {
        if(_instance == null) {
            _instance = new HealthDiarySingleton();

        }
        return _instance;
    }

    // plans
    public void addPlan(Plan member){
        // There is no duplicate check, so adding a plan twice keeps both entries and lookups
        // return the earlier one; the other add methods behave the same way.
        planList.add(member);
    }
    public void removePlan(Plan member){
        // ArrayList.remove drops only the first element equal to the argument by equals, and does
        // nothing if none is found.
        planList.remove(member);
    }
    public List<Plan> getPlanList() {
        // Returns the stored list itself, not a copy, so changes made by the caller change the
        // shared state.
        return planList;
    }
    /**
     * Compares ids with ==, scans in insertion order and returns null when nothing matches; the
     * other ById lookups work the same way.
     */
    public Plan getPlanById(long id) {
        for(Plan m: planList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }
    public Plan getPlanByName(String name) {
        for(Plan m: planList){
            // Calls equals on the stored name, so every plan in the list needs a non-null name; a
            // null argument simply finds no match.
            if (m.getName().equals(name)){
                return m;
            }
        }
        return null;
    }
    /**
     * Each stored plan receives every schema from nlist whose plan has the same id. For example,
     * plans 1 and 2 with schemas A and C on plan 1 and B on plan 2 give plan 1 A and C, and plan 2
     * B. Each schema in nlist must have a plan set.
     */
    public void setPlanSets(List<Schema> nlist){

        for(Plan m: planList){
            for(Schema i: nlist){
                if(m.getId() == i.getPlan().getId()){
                    m.addSchema(i);
                }
            }
        }

    }

    // Result
    public void addResult(Result member){
        resultList.add(member);
    }
    public void removeResult(Result member){
        resultList.remove(member);
    }
    public List<Result> getResultList() {
        return resultList;
    }

    /**
     * Builds a new list holding every result except those whose id is 4; the stored list is not
     * changed.
     */
    public List<Result> getOkultniResultList() {

        List<Result> resultListTemp = new ArrayList<Result>();
        for(Result r: resultList){
            if (r.getId() == 4)continue;
            resultListTemp.add(r);
        }
        return resultListTemp;
    }
    public Result getResultById(long id) {
        for(Result m: resultList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }
    public Result getResultByName(String  name) {
        for(Result m: resultList){
            if (m.getName().equals(name)){
                return m;
            }
        }
        return null;
    }


    // Sex
    public void addSex(Sex member){
        sexList.add(member);
    }
    public void removeSex(Sex member){
        sexList.remove(member);
    }
    public List<Sex> getSexList() {
        return sexList;
    }
    public Sex getSexById(long id) {
        for(Sex m: sexList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }
    public Sex getSexByCode(String code) {
        for(Sex m: sexList){
            if (m.getCode().equals(code)){
                return m;
            }
        }
        return null;
    }


    // MandatoryType
    public void addMandatoryType(MandatoryType member){
        mandatoryTypeList.add(member);
    }
    public void removeMandatoryType(MandatoryType member){
        mandatoryTypeList.remove(member);
    }
    public List<MandatoryType> getMandatoryTypeList() {
        return mandatoryTypeList;
    }
    public MandatoryType getMandatoryTypeById(long id) {
        for(MandatoryType m: mandatoryTypeList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }


    // EventType
    public void addEventType(EventType member){
        eventTypeList.add(member);
    }
    public void removeEventType(EventType member){
        eventTypeList.remove(member);
    }
    public List<EventType> getEventTypeList() {
        return eventTypeList;
    }
    public EventType getEventTypeById(long id) {
        for(EventType m: eventTypeList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }
    public EventType getEventTypeByName(String name) {
        for(EventType m: eventTypeList){
            if (m.getName().equals(name)){
                return m;
            }
        }
        return null;
    }

    // State
    public void addState(State member){
        stateList.add(member);
    }
    public void removeState(State member){
        stateList.remove(member);
    }
    public List<State> getStateList() {
        return stateList;
    }
    public State getStateById(long id) {
        for(State m: stateList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }

    // Schema
    public void addSchema(Schema member){
        schemaList.add(member);
    }
    public void removeSchema(Schema member){
        schemaList.remove(member);
    }
    public List<Schema> getSchemaList() {
        return schemaList;
    }
    public Schema getSchemaById(long id) {
        for(Schema m: schemaList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }

    /**
     * Same linking as setPlanSets, one level down: each stored schema receives the items from
     * nlist whose schema id equals its own, and each item needs a schema set.
     */
    public void setSchemaSets(List<SchemaItem> nlist){

        for(Schema m: schemaList){
            for(SchemaItem i: nlist){
                if(m.getId() == i.getSchema().getId()){
                    m.addSchemaItem(i);
                }
            }
        }

    }

    // SchemaItem
    public void addSchemaItem(SchemaItem member){
        schemaItemList.add(member);
    }
    public void removeSchemaItem(SchemaItem member){
        schemaItemList.remove(member);
    }
    public List<SchemaItem> getSchemaItemList() {
        return schemaItemList;
    }
    public SchemaItem getSchemaItemById(long id) {
        for(SchemaItem m: schemaItemList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }
    /**
     * Despite the parameter name, this takes a Schema and matches items by that schema's id,
     * returning a new list in stored order.
     */
    public List<SchemaItem> getSchemaItemBySchema(Schema id) {
        List<SchemaItem> rl = new ArrayList<SchemaItem>();
        for(SchemaItem m: schemaItemList){
            if (m.getSchema().getId() == id.getId()){
                rl.add(m);
            }
        }
        return rl;
    }
    /**
     * Unlike the other linking methods, events without a schema item are skipped instead of being
     * dereferenced, so free-standing events are allowed in nlist.
     */
    public void setSchemaItemSets(List<Event> nlist){

        for(SchemaItem m: schemaItemList){
            for(Event i: nlist){
                if(i.getSchemaItem() != null && m.getId() == i.getSchemaItem().getId()){
                    m.addEvent(i);
                }
            }
        }

    }

    // Event
    public void addEvent(Event member){
        eventList.add(member);
    }
    public void removeEvent(Event member){
        eventList.remove(member);
    }
    public List<Event> getEventList() {
        return eventList;
    }

    /**
     * Keeps events whose state id equals any entry of sl, in stored order, and skips events with
     * no state. An event is added once per matching entry, so sl {2, 2} lists each state-2 event
     * twice.
     */
    public List<Event> getEventListByState(int[] sl) {
        List<Event> rl = new ArrayList<Event>();
        for(Event m: eventList){
            if (m.getState() == null)continue;
            for(int p=0; p<sl.length; p ++){
                if (m.getState().getId() == sl[p]){
                    rl.add(m);
                }
            }
        }
        return rl;
    }

    public List<Event> getEventListByStateSorted(int[] sl) {
        List<Event> rl = new ArrayList<Event>();
        for(Event m: eventList){
            if (m.getState() == null)continue;
            for(int p=0; p<sl.length; p ++){
                if (m.getState().getId() == sl[p]){
                    rl.add(m);
                }
            }
        }

        // Orders by the start value converted with Double.valueOf, ascending and numeric;
        // Collections.sort is stable, so events with equal starts keep their filtered order.
        Collections.sort(rl, new Comparator<Event>() {
            public int compare(Event s1, Event s2) {
                Double d1 = Double.valueOf(s1.getStart()) ;
                Double d2 =  Double.valueOf(s2.getStart()) ;
                return d1.compareTo(d2);
            }
        });

        return rl;
    }

    public Event getEventById(long id) {
        for(Event m: eventList){
            if (m.getId() == id){
                return m;
            }
        }
        return null;
    }

    public List<Event> getEventListBySchemaItem(SchemaItem sp) {
        List<Event> rl = new ArrayList<Event>();
        for(Event m: eventList){
            if (m.getSchemaItem() == null)continue;
            if (m.getSchemaItem().getId() == sp.getId()){
                rl.add(m);
            }
        }
        return rl;
    }

    public Sex getSexFromIdent(String ident){
        // Reads the characters at positions 2 and 3 of ident as a number, so ident needs digits
        // there, or substring or parseInt throws.
        String month = ident.substring(2,4);
        int imonth = Integer.parseInt(month);
        String sex = "M";
        // Values from 33 to 62 select code F and all others select M; for example 55 gives F and
        // 12 gives M.
        if (imonth > 32  && imonth <= 62)sex = "F";
        return getSexByCode(sex);
    }
}
