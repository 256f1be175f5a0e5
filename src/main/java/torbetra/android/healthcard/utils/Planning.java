package torbetra.android.healthcard.utils;

import android.database.Cursor;

import torbetra.android.healthcard.database.datasources.HealthDiaryDataSource;
import torbetra.android.healthcard.model.diary.Event;
import torbetra.android.healthcard.model.diary.EventType;
import torbetra.android.healthcard.model.diary.Plan;
import torbetra.android.healthcard.model.diary.Result;
import torbetra.android.healthcard.model.diary.Schema;
import torbetra.android.healthcard.model.diary.SchemaItem;
import torbetra.android.healthcard.model.diary.Sex;
import torbetra.android.healthcard.model.lists.HealthDiarySingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Planning {
	
	private Planning(){
		
	}
	
	/**
	 * Plans vaccination events for every plan from now up to a horizon of one month while the
	 * child is under one year old, else one year. Events that already exist for the schema item
	 * and timeStamp are not inserted again.
	 */
	public static void planVaccinate(int sHour, final HealthDiaryDataSource dataSource, final Date birthDate, final Sex sex, final String timeStamp, Date defaultVacDate) {
		
		Date currentDate = new Date();
		Date futurDate;
		
		if (currentDate.before(Utils.calculateDate(birthDate, 1, 0, 0))) {
			futurDate = Utils.calculateDate(currentDate, 0, 1, 0);
		} else {
			futurDate = Utils.calculateDate(currentDate, 1, 0, 0);
		}

		for (Plan plan : HealthDiarySingleton.getInstance().getPlanList()) {

			List<Schema> schemas = new ArrayList<Schema>(plan.getSchemas());
			
			// Orders schemas by max age, year first, then month, then day. The loop below keeps
			// the last schema that matches, so an older age limit wins over a younger one.
			Collections.sort(schemas, new Comparator<Schema>() {
				@Override
				public int compare(final Schema objectA, final Schema objectB) {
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
			
			Schema selectedSchema = null;

			for (final Schema combSchema : schemas) {
				
				// Skips schemas whose plan sex differs from the patient's, unless the plan's sex
				// has code "O".
				if (combSchema.getPlan().getSex().getId() != sex.getId()
						&& combSchema.getPlan().getSex().getId() != HealthDiarySingleton
								.getInstance().getSexByCode("O").getId()) {
					continue;
				}

				boolean isRequirementMeet = true;
				
				// The condition counts as unmet once any event of any item of this schema has the
				// result with id 2.
				if (combSchema.getConditionPlan() != null) {
					Result res2 = HealthDiarySingleton.getInstance().getResultById(2L);
					
					for (SchemaItem schemaItem : HealthDiarySingleton
							.getInstance().getSchemaItemBySchema(combSchema)) {
						
						List<Event> events = HealthDiarySingleton
								.getInstance().getEventListBySchemaItem(
										schemaItem);
						
						if (events.size() == 0) {
							continue;
						}
						
						for (Event event : events) {
					
							if (event.getResult().getId() == res2.getId()) {
								isRequirementMeet = false;
								break;
							}
						}
					}
				}
				
				// An unmet condition selects the schema, a met one drops the current selection
				if(isRequirementMeet == false && combSchema.getConditionPlan() != null){
					selectedSchema = combSchema;
					continue;
				}
				
				if(isRequirementMeet == true && combSchema.getConditionPlan() != null){
					selectedSchema = null;
					continue;
				}

				// A schema with a zero max age has no upper limit and always matches.
				if (combSchema.getMaxDay() == 0	&& combSchema.getMaxMonth() == 0 && combSchema.getMaxYear() == 0) {
					selectedSchema = combSchema;
				} else if (currentDate.before(Utils.calculateDate(birthDate,
						combSchema.getMaxYear(), combSchema.getMaxMonth(),
						combSchema.getMaxDay()))) {
					selectedSchema = combSchema;
				}
			}
			
			Plan tetanus = HealthDiarySingleton.getInstance().getPlanByName("Tetanus");
			
			Date vacDate;
			
			vacDate = birthDate;			
			
			// The threshold is eleven years, despite the name.
			Date tenAge = Utils.calculateDate(birthDate, 11, 0, 0);			
			
			if(selectedSchema != null){
				
				List<SchemaItem> schemaItems = new ArrayList<SchemaItem>(selectedSchema.getSchemaItems());
				
				Collections.sort(schemaItems, new Comparator<SchemaItem>() {
					@Override
					public int compare(final SchemaItem objectA, final SchemaItem objectB) {
						return Integer.valueOf(objectA.getIndex()).compareTo(Integer.valueOf(objectB.getIndex()));
					}
				});
				
				// For tetanus after that age only the last item by index is planned. It counts
				// from defaultVacDate, or from ten years ago but not before birth. The first
				// existing event of that item is dropped from the in-memory event list.
				if(tetanus.getId() == plan.getId() && tenAge.before(currentDate)){	
					
					if(defaultVacDate != null)
					{
						vacDate = defaultVacDate;
					}
					else
					{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date());
						calendar.add(Calendar.YEAR, -10);
						
						if(calendar.getTime().before(birthDate))
						{
							vacDate = birthDate;
						}
						else
						{
							vacDate = calendar.getTime();
						}
					}
	
					SchemaItem schemaItem = schemaItems.get(schemaItems.size() - 1);
					schemaItems.clear();
					schemaItems.add(schemaItem);
					
					List<Event> events = HealthDiarySingleton.getInstance().getEventListBySchemaItem(schemaItem);
					
					if(events.size() > 0){
						HealthDiarySingleton.getInstance().getEventList().remove(events.get(0));
					}
				}
				
				// Items count from the previous item's date, so offsets add up. For example,
				// offsets of 2 and 4 months from birth give 2 and 6 months of age.
				for (SchemaItem schemaItem : schemaItems) {
					vacDate = Utils.calculateDate(vacDate, schemaItem.getYear(),
							schemaItem.getMonth(), schemaItem.getDay());
					
					// Moves the date into the plan's periodic month, given 1-based. Calendar.MONTH
					// is 0-based, so a later month pushes the date into the next year.
					if(schemaItem.getSchema().getPlan().getPerodicMonth() > 0){
						Calendar calendar = GregorianCalendar.getInstance();
						calendar.setTime(vacDate);
						
						if(calendar.get(Calendar.MONTH) > schemaItem.getSchema().getPlan().getPerodicMonth())
						{
							calendar.setTime(vacDate);
							calendar.add(Calendar.YEAR, 1);
							calendar.set(Calendar.MONTH, schemaItem.getSchema().getPlan().getPerodicMonth() - 1);
							vacDate = calendar.getTime();
						}
						else
						{
							calendar.setTime(vacDate);
							calendar.set(Calendar.MONTH, schemaItem.getSchema().getPlan().getPerodicMonth() - 1);
							vacDate = calendar.getTime();
						}
					}

					// Items are in index order, so the first date past the horizon ends this plan.
					if (vacDate.before(futurDate) || vacDate.equals(futurDate)) {	
						if (vacDate.after(currentDate) || schemaItem.getPeriodic() == 1) {
							
							// Any item event already stored for this timeStamp and the value 3
							// skips the item completely.
							Cursor eventCursor = dataSource.fetchEventBySchemaItem(new String[] { Long.toString(schemaItem.getId()), timeStamp, Long.toString(3) });
							
							if(eventCursor.getCount() == 0){
								
								if(schemaItem.getPeriodic() == 1){
									// Periodic items repeat by their own offset until the horizon,
									// creating only future dates that are not stored yet. A zero
									// offset would never advance here.
									while (vacDate.before(futurDate)) {						
										if(vacDate.after(currentDate)){
											eventCursor = dataSource.fetchEventByVacDate(new String[] { Long.toString(schemaItem.getId()), timeStamp, Long.toString(vacDate.getTime()) });
											
											if(eventCursor.getCount() == 0){
												createEvent(sHour, dataSource, schemaItem, vacDate, timeStamp);
											}
										}
										
										vacDate = Utils.calculateDate(vacDate, schemaItem.getYear(), schemaItem.getMonth(), schemaItem.getDay());
									}
								}
								else{
									eventCursor = dataSource.fetchEventByVacDate(new String[] { Long.toString(schemaItem.getId()), timeStamp, Long.toString(vacDate.getTime()) });
									
									if(eventCursor.getCount() == 0){
										createEvent(sHour, dataSource, schemaItem, vacDate, timeStamp);
									}
								}
							}
						} 
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * The event starts at sHour on the day after vacDate and lasts one hour. The original vacDate
	 * is stored with it.
	 */
	private static void createEvent(int sHour, final HealthDiaryDataSource dataSource, SchemaItem schemaItem, Date vacDate, final String timeStamp) {
		final long insertTimestamp = new Date().getTime();

		final String name = schemaItem.getSchema().getPlan().getName();
		final EventType eventType = schemaItem.getSchema().getPlan().getEventType();
		final Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(vacDate);
		calendar.set(Calendar.HOUR_OF_DAY, sHour);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		final Date started = calendar.getTime();
		calendar.set(Calendar.HOUR_OF_DAY, sHour + 1);

		final Date ended = calendar.getTime();

		dataSource.insertEvent(insertTimestamp, started.getTime(),
				ended.getTime(), 1L, name, "", null, eventType, timeStamp, schemaItem, vacDate.getTime());
	}
}
