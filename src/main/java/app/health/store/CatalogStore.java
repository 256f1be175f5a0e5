/*
 * Holds one shared catalog of form metadata: answer types, levels, mandatory types, event types,
 * conditions, and the chapter, section, subsection and question hierarchy. The getters hand out
 * the live lists, so entries added through them are what the find, filter and link methods search.
 * The link methods attach children to parents by comparing ids, and the filter methods build a new
 * list on each call. Each find method scans linearly and returns the first match or null.
 */
package app.health.store;

import app.medical.form.AnswerType;
import app.medical.form.Chapter;
import app.medical.form.Condition;
import app.medical.form.EventType;
import app.medical.form.Level;
import app.medical.form.MandatoryType;
import app.medical.form.Question;
import app.medical.form.Section;
import app.medical.form.Subsection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * In-memory form catalog data.
 */
public class CatalogStore {

	private final List<AnswerType> answerTypes = new ArrayList<AnswerType>();
	private final List<Level> levels = new ArrayList<Level>();
	private final List<MandatoryType> mandatoryTypes = new ArrayList<MandatoryType>();
	private final List<EventType> eventTypes = new ArrayList<EventType>();
	private final List<Condition> conditions = new ArrayList<Condition>();
	private final List<Section> sections = new ArrayList<Section>();
	private final List<Chapter> chapters = new ArrayList<Chapter>();
	private final List<Subsection> subsections = new ArrayList<Subsection>();
	private final List<Question> questions = new ArrayList<Question>();

	private static CatalogStore instance;

	private CatalogStore() {
	}

	public static synchronized CatalogStore getInstance() {
		if (instance == null) {
			instance = new CatalogStore();
		}
		return instance;
	}

	/**
	 * Iterates the given sections, not the stored section list, and adds each one to every stored
	 * chapter whose id equals the section's chapter id. Each given section needs a chapter,
	 * because its id is read without a null check. Chapters must already be in the store, or
	 * nothing is linked.
	 */
	public void linkSections(List<Section> sections) {
		for (Chapter chapter : chapters) {
			for (Section section : sections) {
				if (chapter.getId() == section.getChapter().getId()) {
					chapter.addSection(section);
				}
			}
		}
	}

	/**
	 * Questions without a subsection are skipped instead of failing; the rest are added to the
	 * stored subsection with the same id.
	 */
	public void linkQuestions(List<Question> questions) {
		for (Subsection subsection : subsections) {
			for (Question question : questions) {
				if (question.getSubsection() != null && subsection.getId() == question.getSubsection().getId()) {
					subsection.addQuestion(question);
				}
			}
		}
	}

	/**
	 * Works like linkSections one level down: each given subsection needs a section, and it is
	 * added to the stored section whose id matches.
	 */
	public void linkSubsections(List<Subsection> subsections) {
		for (Section section : sections) {
			for (Subsection subsection : subsections) {
				if (section.getId() == subsection.getSection().getId()) {
					section.addSubsection(subsection);
				}
			}
		}
	}

	public Question findQuestionById(long id) {
		for (Question question : questions) {
			if (question.getId() == id) {
				return question;
			}
		}
		return null;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	/**
	 * Returns a new list of stored questions whose subsection id matches, in store order;
	 * questions without a subsection never match.
	 */
	public List<Question> getQuestionsForSubsection(Subsection subsection) {
		List<Question> result;

		result = new ArrayList<Question>();
		for (Question question : questions) {
			if (question.getSubsection() != null && question.getSubsection().getId() == subsection.getId()) {
				result.add(question);
			}
		}
		return result;
	}

	/**
	 * A question matching two equal ids in the array is added twice. Results are sorted by their
	 * start time parsed as a number, so a question with a null or non-numeric start time makes the
	 * sort throw.
	 */
	public List<Question> findQuestionsByConditions(int[] conditionIds) {
		List<Question> result;

		result = new ArrayList<Question>();
		for (Question question : questions) {
			// Questions with no state are skipped; the rest are added once per matching entry in
			// conditionIds, so an empty array gives an empty list.
			if (question.getState() != null) {
				for (int i = 0; i < conditionIds.length; i++) {
					if (question.getState().getId() == conditionIds[i]) {
						result.add(question);
					}
				}
			}
		}
		Collections.sort(result, new Comparator<Question>() {
			@Override
			public int compare(Question q1, Question q2) {
				Double n1 = Double.parseDouble(q1.getStartTime());
				Double n2 = Double.parseDouble(q2.getStartTime());
				return n1.compareTo(n2);
			}
		});
		return result;
	}

	public EventType findEventType(long id) {
		for (EventType eventType : eventTypes) {
			if (eventType.getId() == id) {
				return eventType;
			}
		}
		return null;
	}

	public List<EventType> getEventTypes() {
		return eventTypes;
	}

	public MandatoryType findMandatoryType(long id) {
		for (MandatoryType mandatoryType : mandatoryTypes) {
			if (mandatoryType.getId() == id) {
				return mandatoryType;
			}
		}
		return null;
	}

	public List<MandatoryType> getMandatoryTypes() {
		return mandatoryTypes;
	}

	public List<AnswerType> getAnswerTypes() {
		List<AnswerType> questionTypes;

		questionTypes = new ArrayList<AnswerType>();
		for (AnswerType questionType : answerTypes) {
			// the answer type with id 4 is left out
			if (questionType.getId() != 4L) {
				questionTypes.add(questionType);
			}
		}
		return questionTypes;
	}

	public Chapter findChapter(long id) {
		for (Chapter chapter : chapters) {
			if (chapter.getId() == id) {
				return chapter;
			}
		}
		return null;
	}

	public Chapter findChapterByName(String name) {
		for (Chapter chapter : chapters) {
			if (chapter.getName().equals(name)) {
				return chapter;
			}
		}
		return null;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public AnswerType findAnswerType(long id) {
		for (AnswerType answerType : answerTypes) {
			if (answerType.getId() == id) {
				return answerType;
			}
		}
		return null;
	}

	/**
	 * Unlike getAnswerTypes, returns the live, unfiltered list, including the answer type with id
	 * 4.
	 */
	public List<AnswerType> getAllAnswerTypes() {
		return answerTypes;
	}

	public Section findSection(long id) {
		for (Section section : sections) {
			if (section.getId() == id) {
				return section;
			}
		}
		return null;
	}

	public Subsection findSubsection(long id) {
		for (Subsection subsection : subsections) {
			if (subsection.getId() == id) {
				return subsection;
			}
		}
		return null;
	}

	/**
	 * Each stored subsection needs a section here, because this method has no null check like the
	 * one in getQuestionsForSubsection.
	 */
	public List<Subsection> getSubsectionsForSection(Section section) {
		List<Subsection> result;

		result = new ArrayList<Subsection>();
		for (Subsection subsection : subsections) {
			if (subsection.getSection().getId() == section.getId()) {
				result.add(subsection);
			}
		}
		return result;
	}

	public List<Subsection> getSubsections() {
		return subsections;
	}

	public List<Section> getSections() {
		return sections;
	}

	/**
	 * Returns the first level whose code equals the argument, or null when none does.
	 */
	public Level findLevelByCode(String gender) {
		for (Level level : levels) {
			if (level.getCode().equals(gender)) {
				return level;
			}
		}
		return null;
	}

	public Level findSex(long id) {
		for (Level level : levels) {
			if (level.getId() == id) {
				return level;
			}
		}
		return null;
	}

	/**
	 * Reads the characters at positions 2 and 3 as a number: for "8556..." the month is 56, giving
	 * "F", and for "8512..." it is 12, giving "M". Strings shorter than four characters, or
	 * non-numeric ones there, throw, and the result is null if no level has the chosen code.
	 */
	public Level findSexByBirthNumber(String birthNumber) {
		int month;

		// month digits 33 to 62 map to "F", all others to "M"
		month = Integer.parseInt(birthNumber.substring(2, 4));
		return findLevelByCode(month > 32 && month <= 62 ? "F" : "M");
	}

	public List<Level> getLevels() {
		return levels;
	}

	public Condition findCondition(long id) {
		for (Condition condition : conditions) {
			if (condition.getId() == id) {
				return condition;
			}
		}
		return null;
	}

	public List<Condition> getConditions() {
		return conditions;
	}
}
