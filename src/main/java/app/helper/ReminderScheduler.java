/*
 * Builds a person's upcoming reminder events from the plans in CatalogStore and stores the missing
 * ones through ScheduleDao. For each chapter, scheduleReminders picks at most one section using
 * sex, age and the results recorded for linked questions. It then steps through that section's
 * subsections, adding each interval to a running date. Each date inside the horizon that is still
 * ahead, or that belongs to a periodic item, goes to createEvent unless the DAO already holds a
 * matching event for the same timeStamp.
 */
package app.helper;

import android.database.Cursor;

import app.data.db.ScheduleDao;
import app.health.store.CatalogStore;
import app.medical.form.AnswerType;
import app.medical.form.Chapter;
import app.medical.form.EventType;
import app.medical.form.Level;
import app.medical.form.Question;
import app.medical.form.Section;
import app.medical.form.Subsection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ReminderScheduler {
	
	private ReminderScheduler(){
		
	}
	
	/**
	 * timeStamp goes into every DAO query and insert, so existing events are matched per
	 * timeStamp. defaultVacDate is read only in the tetanus branch, and sHour only when an event
	 * is created.
	 */
	public static void scheduleReminders(int sHour, final ScheduleDao dataSource, final Date birthDate, final Level sex, final String timeStamp, Date defaultVacDate) {
		
		Date currentDate = new Date();
		Date futurDate;
		
		// The horizon futurDate is one month from now while the person is under one year old, and
		// one year from now otherwise. The scheduling loop creates nothing after it.
		if (currentDate.before(AppUtils.addToDate(birthDate, 1, 0, 0))) {
			futurDate = AppUtils.addToDate(currentDate, 0, 1, 0);
		} else {
			futurDate = AppUtils.addToDate(currentDate, 1, 0, 0);
		}

		for (Chapter plan : CatalogStore.getInstance().getChapters()) {

			List<Section> schemas = new ArrayList<Section>(plan.getSections());
			
			Collections.sort(schemas, new Comparator<Section>() {
				@Override
				public int compare(final Section objectA, final Section objectB) {
					// Sorts ascending by maximum age, comparing years first and then months and
					// days on ties. A section with limits 0/0/0 therefore sorts before any section
					// with a positive limit.
					int compareYear = Integer.valueOf(objectA.getMaxYear()).compareTo(Integer.valueOf(objectB.getMaxYear()));
					
					if(compareYear == 0){
						compareYear = Integer.valueOf(objectA.getMaxMonth()).compareTo(Integer.valueOf(objectB.getMaxMonth()));						
					}
					if(compareYear == 0){
						compareYear = Integer.valueOf(objectA.getMaxDay()).compareTo(Integer.valueOf(objectB.getMaxDay()));
					}
					return compareYear;
				}
			});
			
			Section selectedSchema = null;

			for (final Section combSchema : schemas) {
				
				// Skips sections whose chapter sex is neither the person's sex nor the level with
				// code O.
				if (combSchema.getChapter().getSex().getId() != sex.getId()
						&& combSchema.getChapter().getSex().getId() != CatalogStore
								.getInstance().findLevelByCode("O").getId()) {
					continue;
				}

				boolean isRequirementMeet = true;
				
				if (combSchema.getNextChapter() != null) {
					// A section with a next chapter is judged by its questions: the requirement is
					// unmet when any question of any of its subsections has the answer type with
					// id 2 as result. The break leaves only the current subsection's question
					// loop.
					AnswerType res2 = CatalogStore.getInstance().findAnswerType(2L);
					
					for (Subsection schemaItem : CatalogStore
							.getInstance().getSubsectionsForSection(combSchema)) {
						
						List<Question> events = CatalogStore
								.getInstance().getQuestionsForSubsection(
										schemaItem);
						
						if (events.size() == 0) {
							continue;
						}
						
						for (Question event : events) {
					
							if (event.getResult().getId() == res2.getId()) {
								isRequirementMeet = false;
								break;
							}
						}
					}
				}
				
				// An unmet condition selects the schema, a met one drops the current selection
				if(isRequirementMeet == false && combSchema.getNextChapter() != null){
					selectedSchema = combSchema;
					continue;
				}
				
				if(isRequirementMeet == true && combSchema.getNextChapter() != null){
					selectedSchema = null;
					continue;
				}

				// Later sections overwrite selectedSchema, so the pick is the last section in sort
				// order that qualifies, either with no limit or with birthDate plus its limit
				// still ahead. Example: limits of 2 and 6 years and a person aged 3; the 2-year
				// section fails and the 6-year section is kept.
				if (combSchema.getMaxDay() == 0	&& combSchema.getMaxMonth() == 0 && combSchema.getMaxYear() == 0) {
					selectedSchema = combSchema;
				} else if (currentDate.before(AppUtils.addToDate(birthDate,
						combSchema.getMaxYear(), combSchema.getMaxMonth(),
						combSchema.getMaxDay()))) {
					selectedSchema = combSchema;
				}
			}
			
			Chapter tetanus = CatalogStore.getInstance().findChapterByName("Tetanus");
			
			Date vacDate;
			
			vacDate = birthDate;			
			
			// The threshold is eleven years.
			Date eleventhBirthday = AppUtils.addToDate(birthDate, 11, 0, 0);			
			
			if(selectedSchema != null){
				
				List<Subsection> schemaItems = new ArrayList<Subsection>(selectedSchema.getSubsections());
				
				Collections.sort(schemaItems, new Comparator<Subsection>() {
					@Override
					public int compare(final Subsection objectA, final Subsection objectB) {
						return Integer.valueOf(objectA.getIndex()).compareTo(Integer.valueOf(objectB.getIndex()));
					}
				});
				
				// For tetanus after the eleventh birthday only the last subsection by index is
				// scheduled. It is counted from defaultVacDate or, when that is null, from ten
				// years ago.
				if(tetanus.getId() == plan.getId() && eleventhBirthday.before(currentDate)){	
					
					if(defaultVacDate != null)
					{
						vacDate = defaultVacDate;
					}
					else
					{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date());
						calendar.add(Calendar.YEAR, -10);
						
						// Keeps the start no earlier than birth. Someone born 12 years ago starts
						// from ten years ago; the birthDate branch applies only when birth is
						// under ten years back.
						if(calendar.getTime().before(birthDate))
						{
							vacDate = birthDate;
						}
						else
						{
							vacDate = calendar.getTime();
						}
					}
	
					Subsection schemaItem = schemaItems.get(schemaItems.size() - 1);
					schemaItems.clear();
					schemaItems.add(schemaItem);
					
					List<Question> events = CatalogStore.getInstance().getQuestionsForSubsection(schemaItem);
					
					if(events.size() > 0){
						CatalogStore.getInstance().getQuestions().remove(events.get(0));
					}
				}
				
				// vacDate accumulates: each subsection adds its year, month and day interval to
				// the date the previous one reached, starting from birthDate or the tetanus base.
				for (Subsection schemaItem : schemaItems) {
					vacDate = AppUtils.addToDate(vacDate, schemaItem.getYear(),
							schemaItem.getMonth(), schemaItem.getDay());
					
					if(schemaItem.getSection().getChapter().getPeriodicMonth() > 0){
						Calendar calendar = GregorianCalendar.getInstance();
						calendar.setTime(vacDate);
						
						// periodicMonth is 1-based and Calendar months are 0-based, hence the
						// minus one. With periodicMonth 10, a date in Calendar month 10 moves to
						// month 9 of the next year and a date in month 3 to month 9 of the same
						// year; day and time stay.
						if(calendar.get(Calendar.MONTH) > schemaItem.getSection().getChapter().getPeriodicMonth() - 1)
						{
							calendar.setTime(vacDate);
							calendar.add(Calendar.YEAR, 1);
							calendar.set(Calendar.MONTH, schemaItem.getSection().getChapter().getPeriodicMonth() - 1);
							vacDate = calendar.getTime();
						}
						else
						{
							calendar.setTime(vacDate);
							calendar.set(Calendar.MONTH, schemaItem.getSection().getChapter().getPeriodicMonth() - 1);
							vacDate = calendar.getTime();
						}
					}

					// Dates up to and including the horizon are handled here. Dates already passed
					// count only for periodic items.
					if (vacDate.before(futurDate) || vacDate.equals(futurDate)) {	
						if (vacDate.after(currentDate) || schemaItem.getPeriodic() == 1) {
							
							// An existing event for this subsection and timeStamp, outside the
							// state given by the literal 3, means nothing is created for the item.
							Cursor eventCursor = dataSource.findEventsExcludingState(new String[] { Long.toString(schemaItem.getId()), timeStamp, Long.toString(3) });
							
							if(eventCursor.getCount() == 0){
								
								if(schemaItem.getPeriodic() == 1){
									// Periodic items repeat by their own interval until the
									// horizon. Only occurrences after now are checked for an event
									// at that exact time and inserted if none exists.
									while (vacDate.before(futurDate)) {						
										if(vacDate.after(currentDate)){
											eventCursor.close();
											// The previous cursor is closed before the variable is
											// reassigned; the last one is closed after the branch.
											eventCursor = dataSource.findVacationEvents(new String[] { Long.toString(schemaItem.getId()), timeStamp, Long.toString(vacDate.getTime()) });
											
											if(eventCursor.getCount() == 0){
												createEvent(sHour, dataSource, schemaItem, vacDate, timeStamp);
											}
										}
										
										vacDate = AppUtils.addToDate(vacDate, schemaItem.getYear(), schemaItem.getMonth(), schemaItem.getDay());
									}
								}
								else{
									eventCursor.close();
									eventCursor = dataSource.findVacationEvents(new String[] { Long.toString(schemaItem.getId()), timeStamp, Long.toString(vacDate.getTime()) });
									
									if(eventCursor.getCount() == 0){
										createEvent(sHour, dataSource, schemaItem, vacDate, timeStamp);
									}
								}
							}
							eventCursor.close();
						} 
					} else {
						// The first item past the horizon ends this section, so its remaining
						// subsections are left for a later run.
						break;
					}
				}
			}
		}
	}

	/**
	 * Inserts one event named after the plan's chapter, with that chapter's event type, the
	 * caller's timeStamp and vacDate itself as the last argument.
	 */
	private static void createEvent(int sHour, final ScheduleDao dataSource, Subsection schemaItem, Date vacDate, final String timeStamp) {
		final long insertTimestamp = new Date().getTime();

		final String name = schemaItem.getSection().getChapter().getName();
		final EventType eventType = schemaItem.getSection().getChapter().getEventType();
		final Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(vacDate);
		// The start is the day after vacDate at hour sHour and the end is one hour later, with
		// minutes kept from vacDate; with sHour 9 that is 9:xx to 10:xx on the next day. A lenient
		// Calendar turns sHour 23 plus one into hour 0 of the following day.
		calendar.set(Calendar.HOUR_OF_DAY, sHour);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		final Date started = calendar.getTime();
		calendar.set(Calendar.HOUR_OF_DAY, sHour + 1);

		final Date ended = calendar.getTime();

		dataSource.insertEvent(insertTimestamp, started.getTime(),
				ended.getTime(), 1L, name, "", null, eventType, timeStamp, schemaItem, vacDate.getTime());
	}
}
