package app.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import torbetra.android.healthcard.R;

/**
 * Static factory methods for the app's AlertDialogs. Every factory only builds the dialog; none
 * calls show(), so the caller decides when to display it. Callers read the user's input back
 * through the views of the layout they passed, usually from inside their own button listener.
 */
public class DialogHelper {

	/**
	 * rozhrani OnListItemClick pro single choice list dialog
	 * 
	 * @see #showSingleChoice(Context, String, ListAdapter, int, int,
	 *      ItemSelectListener)
	 */
	public interface ItemSelectListener {
		/**
		 * position is the row index that ListView reports for the tapped item, counted from 0 in
		 * adapter order.
		 */
		void onItemSelected(int position);
	}

	/**
	 * Only static helpers live here, so the class is never instantiated.
	 */
	private DialogHelper() {
	}

	/**
	 * vytvori dialog s titulkem a s informaci danou pomoci
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            titulek dialogu
	 * @param message
	 *            zprava dialogu
	 * @return novy dialog zpravy s moznosti <code>neutralniho</code> buttonu
	 */
	public static AlertDialog showMessage(Context context, String title,
			String message, int icon, boolean setCancelable) {
		// With no listener given, the single OK button only dismisses the dialog.
		return showMessageWithListener(context, title, message, icon, setCancelable,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * vytvori dialog s informaci danou pomoci <code>message</code>
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            titulek dialogu
	 * @param message
	 *            zprava dialogu
	 * @param neutralClickListener
	 *            listener ktery se spusti pri kliku tlacitko
	 * @return novy dialog zpravy s moznosti <code>neutralniho</code> buttonu
	 */
	public static AlertDialog showMessageWithListener(Context context, String title,
			String message, int icon, boolean setCancelable,
			DialogInterface.OnClickListener neutralClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// OK is the neutral button here, so inside neutralClickListener the which argument is
		// DialogInterface.BUTTON_NEUTRAL, not BUTTON_POSITIVE.
		builder.setNeutralButton(context.getResources()
				.getString(R.string.ok), neutralClickListener);
		// -1 is the sentinel for "no icon" throughout this class, so 0 and any other value is
		// passed to setIcon as a resource id.
		if (icon != -1) {
			builder.setIcon(icon);
		}

		// When false, the back key and touches outside do not close the dialog, so the OK button
		// becomes the only way out.
		builder.setCancelable(setCancelable);
		return builder.create();
	}

	/**
	 * vytvori dialog z libovolneho layoutu
	 * 
	 * @param context
	 *            context
	 * @param layout
	 *            ktery ma byt zobrazen
	 * @param clickListener
	 *            listener spustjci akce pri kiliku na tlacitko <code>OK</code>
	 * @return vraci novy dialog z daneho layout
	 */
	public static AlertDialog showCustomDialog(Context context,
			String title, int icon, boolean setCancelable, int layout,
			DialogInterface.OnClickListener clickListener) {
		// Passing null data means no fields are prefilled, checkBoxId -1 means no check box is
		// touched, and a null info listener means no Info button appears.
		return showCustomDialogWithItems(context, title, icon, setCancelable,
				layout, null, null, -1, false, clickListener, false, null);
	}

	/**
	 * vytvori dialog z libovolneho layoutu
	 * 
	 * pokud je nastaveno <code>data</code> a <code>ids</code> v EditText s ids
	 * se nastavi hodnota <code>data</code>
	 * 
	 * @param context
	 *            context
	 * @param data
	 *            data, ktera se zobrazi v prisluznych id z <code>ids</code> v
	 *            danem <code>layout</code>
	 * @param ids
	 *            id z layout R
	 * @param layout
	 *            ktery ma byt zobrazen
	 * @param clickListener
	 *            listener spustjci akce pri kiliku na tlacitko <code>OK</code>
	 * @return vraci novy dialog z daneho layout
	 */
	public static AlertDialog showCustomDialogNoCheck(Context context,
			String title, int icon, boolean setCancelable, int layout,
			String[] data, int[] ids,
			DialogInterface.OnClickListener clickListener) {
		// Forwards checkBoxId -1, so no CheckBox is looked up. data and ids follow the prefill
		// rules of the full overload, so a non-null data needs a non-null ids.
		return showCustomDialogWithItems(context, title, icon, setCancelable,
				layout, data, ids, -1, false, clickListener, false, null);
	}

	/**
	 * vytvori dialog z libovolneho layoutu
	 * 
	 * pokud je nastaveno <code>data</code> a <code>ids</code> v EditText s ids
	 * se nastavi hodnota <code>data</code>
	 * 
	 * @param context
	 *            context
	 * @param data
	 *            data, ktera se zobrazi v prisluznych id z <code>ids</code> v
	 *            danem <code>layout</code>
	 * @param ids
	 *            id z layout R
	 * @param layout
	 *            ktery ma byt zobrazen
	 * @param clickListener
	 *            listener spustjci akce pri kiliku na tlacitko <code>OK</code>
	 * @return vraci novy dialog z daneho layout
	 */
	public static AlertDialog showCustomDialogWithItems(Context context,
			String title, int icon, boolean setCancelable, int layout,
			String[] data, int[] ids, int checkBoxId, boolean isChecked,
			DialogInterface.OnClickListener clickListener) {
		// Fills in false and null for the info arguments, so dialogs from this overload never get
		// an Info button.
		return showCustomDialogWithItems(context, title, icon, setCancelable,
				layout, data, ids, checkBoxId, isChecked, clickListener, false,
				null);
	}

	/**
	 * vytvori dialog z libovolneho layoutu, bez tlacitka info
	 * 
	 * @param setInfoButton
	 *            nepouziva se
	 * @return vraci novy dialog z daneho layout
	 */
	public static AlertDialog showCustomDialogWithItems(Context context,
			String title, int icon, boolean setCancelable, int layout,
			String[] data, int[] ids, int checkBoxId, boolean isChecked,
			DialogInterface.OnClickListener clickListener,
			boolean setInfoButton) {
		// setInfoButton is accepted but ignored, so this overload always forwards false and null,
		// and the dialog never gets an Info button.
		return showCustomDialogWithItems(context, title, icon, setCancelable,
				layout, data, ids, checkBoxId, isChecked, clickListener, false,
				null);
	}

	/**
	 * vytvori dialog z libovolneho layoutu.
	 * 
	 * pokud je nastaveno <code>data</code> a <code>ids</code> v EditText s ids
	 * se nastavi hodnota <code>data</code>
	 * 
	 * @param context
	 *            context
	 * @param data
	 *            data, ktera se zobrazi v prisluznych id z <code>ids</code> v
	 *            danem <code>layout</code>
	 * @param ids
	 *            id z layout R
	 * @param layout
	 *            ktery ma byt zobrazen
	 * @param clickListener
	 *            listener spustjci akce pri kiliku na tlacitko <code>OK</code>
	 * @param setInfoButton
	 *            nepouziva se; neutralni tlacitko <code>info</code> se zobrazi,
	 *            pokud je zadan <code>infoClickListener</code>
	 * @param infoClickListener
	 *            listener akce pro tlacitko info
	 * @return vraci novy dialog z daneho layout
	 */
	public static AlertDialog showCustomDialogWithItems(Context context,
			String title, int icon, boolean setCancelable, int layout,
			String[] data, int[] ids, int checkBoxId, boolean isChecked,
			DialogInterface.OnClickListener clickListener,
			boolean setInfoButton,
			DialogInterface.OnClickListener infoClickListener) {
		// OK is the positive button, Info the neutral and Cancel the negative, so one listener
		// shared between OK and Info can tell them apart by which.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so the root layout params are not resolved
		// against a container. The dialog view is the only parent it gets.
		View view = inflater.inflate(layout, null);
		// Only the dialog is returned, not this view, so the caller reaches the filled fields
		// through the dialog.
		builder.setView(view);

		// Only data is checked for null. A non-null data with a null ids throws, and the loop runs
		// over ids.length, so data must have at least as many entries as ids. Each id must name an
		// EditText in the layout, or the cast or setText fails.
		if (data != null) {
			for (int i = 0; i < ids.length; i++) {
				EditText txtView = (EditText) view.findViewById(ids[i]);
				txtView.setText(data[i]);
			}
		}
		// checkBoxId -1 skips the check box. Any other value must be a CheckBox in the inflated
		// layout.
		if (checkBoxId != -1) {
			CheckBox checkBox = (CheckBox) view.findViewById(checkBoxId);
			checkBox.setChecked(isChecked);
		}
		// The caller's OK listener may be null, which leaves a plain button that closes the
		// dialog.
		builder.setPositiveButton(context.getResources()
				.getString(R.string.ok), clickListener);
		// The neutral Info button is added only when its listener is given; setInfoButton plays no
		// part in this.
		if (infoClickListener != null)
			builder.setNeutralButton(context.getResources().getString(
					R.string.info), infoClickListener);
		// Cancel always only dismisses the dialog and never notifies the caller.
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The builder holds every setting until create(), so setting the icon after the buttons
		// has the same effect as setting it before them.
		if (icon != -1)
			builder.setIcon(icon);

		// This covers only the back key and touches outside. The Cancel button still closes the
		// dialog when it is false.
		builder.setCancelable(setCancelable);
		return builder.create();
	}

	/**
	 * vytvori dialog z libovolneho layoutu, na pole hesla navic navaze
	 * <code>textWatcher</code>
	 * 
	 * @param textWatcher
	 *            watcher pridany k EditText s id <code>passwordEditText</code>
	 * @return vraci novy dialog z daneho layout
	 */
	public static AlertDialog showCustomDialogWithItems(Context context,
			String title, int icon, boolean setCancelable, int layout,
			String[] data, int[] ids, int checkBoxId, boolean isChecked,
			DialogInterface.OnClickListener clickListener,
			boolean setInfoButton,
			DialogInterface.OnClickListener infoClickListener,
			TextWatcher textWatcher) {
		// This overload repeats the previous one step for step. The only difference is the
		// password watcher hook inside the fill loop, and setInfoButton is ignored here too. A
		// change to the buttons, icon or prefill has to be made in both to keep them alike.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layout, null);
		builder.setView(view);

		// As in the overload above, only data is null-checked, and ids must be non-null and no
		// longer than data.
		if (data != null) {
			for (int i = 0; i < ids.length; i++) {
				EditText txtView = (EditText) view.findViewById(ids[i]);
				txtView.setText(data[i]);
				// The watcher is attached only if the password field is among ids. If data is
				// null, the loop never runs and the watcher is never attached. A null textWatcher
				// reaching this line is handed to addTextChangedListener as is.
				if (ids[i] == R.id.passwordEditText) {
					txtView.addTextChangedListener(textWatcher);
				}
			}
		}
		if (checkBoxId != -1) {
			CheckBox checkBox = (CheckBox) view.findViewById(checkBoxId);
			checkBox.setChecked(isChecked);
		}
		builder.setPositiveButton(context.getResources()
				.getString(R.string.ok), clickListener);
		if (infoClickListener != null)
			builder.setNeutralButton(context.getResources().getString(
					R.string.info), infoClickListener);
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (icon != -1)
			builder.setIcon(icon);

		builder.setCancelable(setCancelable);
		return builder.create();
	}

	/**
	 * vytvori dialog z line_layout obsahujici jeden line
	 * 
	 * @param context
	 *            context
	 * @param inputType
	 *            input type (InputType)
	 * @param title
	 *            titulek
	 * @param icon
	 *            ikona titulku
	 * @param singleLine
	 *            singleLine EditText
	 * @param data
	 *            data, ktera budou zobrazena ve views
	 * @param clickListener
	 *            listener akce tlacitka <code>OK</code>
	 * @return vrati dialog
	 */
	public static AlertDialog showLineInput(Context context,
			int inputType, String title, int icon, boolean singleLine,
			String data, DialogInterface.OnClickListener clickListener) {
		// This overload always makes the dialog cancelable. The boolean argument is singleLine,
		// not cancelable.
		return showLineInputFull(context, inputType, title, icon, singleLine,
				true, data, clickListener);
	}

	/**
	 * vytvori dialog z line_layout obsahujici jeden line
	 * 
	 * @param context
	 *            context
	 * @param inputType
	 *            input type (InputType)
	 * @param title
	 *            titulek
	 * @param icon
	 *            ikona titulku
	 * @param singleLine
	 *            singleLine EditText
	 * @param data
	 *            data, ktera budou zobrazena ve views
	 * @param clickListener
	 *            listener akce tlacitka <code>OK</code>
	 * @return vrati dialog
	 */
	public static AlertDialog showLineInputFull(Context context,
			int inputType, String title, int icon, boolean singleLine,
			boolean cancelable, String data,
			DialogInterface.OnClickListener clickListener) {
		// This always uses the line_dialog layout. Callers choose only the text, input type, line
		// mode and cancelability.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.line_dialog, null);
		builder.setView(view);

		// The layout line_dialog must contain editText1. The caller reads the entered text back
		// from that view through the dialog.
		EditText editText = (EditText) view.findViewById(R.id.editText1);
		// A null data shows an empty field, because setText treats null as empty text.
		editText.setText(data);
		// The input type is set after the text so the text shows with the caller's inputType.
		// setSingleLine comes last because it can change the input type again.
		editText.setInputType(inputType);
		editText.setSingleLine(singleLine);
		builder.setPositiveButton(context.getResources()
				.getString(R.string.ok), clickListener);
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (icon != -1)
			builder.setIcon(icon);
		// Cancelability is a parameter here, while showLineInput always passes true.
		builder.setCancelable(cancelable);
		return builder.create();
	}

	/**
	 * vytvori dialog s titulkem a s informaci danou pomoci
	 * <code>message</code>
	 * 
	 * 
	 * @param context
	 *            context
	 * @param message
	 *            zprava dialogu
	 * @param positiveClickListener
	 *            listener akce pro tlacitko <code>yes</code>
	 * @return novy dialog zpravy s moznosti <code>yes</code> a <code>no</code>
	 *         buttonu
	 */
	public static AlertDialog showYesNo(Context context, String title,
			String message, int icon, boolean setCancelable,
			DialogInterface.OnClickListener positiveClickListener) {
		// The dialog is created first and configured through the AlertDialog setters, so the
		// buttons are attached with setButton rather than through the Builder.
		AlertDialog alert = new AlertDialog.Builder(context)
				.create();

		alert.setTitle(title);
		alert.setMessage(message);

		// A null positiveClickListener still shows Yes, and the button then only closes the
		// dialog.
		alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources()
				.getString(R.string.yes), positiveClickListener);
		// In this overload, No only dismisses the dialog. Callers that must react to No use the
		// overload with negativeClickListener.
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources()
				.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (icon != -1)
			alert.setIcon(icon);
		alert.setCancelable(setCancelable);

		return alert;
	}

	/**
	 * vytvori dialog s titulkem a s informaci danou pomoci
	 * <code>message</code>
	 * 
	 * 
	 * @param context
	 *            context
	 * @param message
	 *            zprava dialogu
	 * @param positiveClickListener
	 *            listener akce pro tlacitko <code>yes</code>
	 * @param negativeClickListener
	 *            listener akce pro tlacitko <code>no</code>
	 * @return novy dialog zpravy s moznosti <code>ano</code> a <code>ne</code>
	 *         buttonu
	 */
	public static AlertDialog showYesNoWithListeners(Context context, String title,
			String message, int icon, boolean setCancelable,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		AlertDialog alert = new AlertDialog.Builder(context)
				.create();

		alert.setTitle(title);
		alert.setMessage(message);

		alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources()
				.getString(R.string.yes), positiveClickListener);
		// A null negativeClickListener leaves a No button that only closes the dialog.
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources()
				.getString(R.string.no), negativeClickListener);
		if (icon != -1)
			alert.setIcon(icon);
		// When cancelable, the back key or an outside touch closes the dialog without running
		// either button listener.
		alert.setCancelable(setCancelable);

		return alert;
	}

	/**
	 * vytvori dialog s moznosti vybrat jednu moznost ze seznamu
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            titulek
	 * @param listAdapter
	 *            adapter polozek seznamu
	 * @param mode
	 *            CHOICE_MODE_SINGLE nebo CHOICE_MODE_MULTIPLE
	 * @param index
	 *            index polozky, ktera bude oznacena jako vybrana pri spusteni
	 *            dialogu
	 * @param choiceListener
	 *            listener akce po vybrani prvku ze seznamu
	 * @return dialog obsahujici listview
	 */
	public static AlertDialog showSingleChoice(Context context, String title,
			ListAdapter listAdapter, int mode, int index,
			final ItemSelectListener choiceListener) {
		// The dialog has no OK button. The choice is reported only through choiceListener when the
		// user taps a row. The dialog does not close on a tap, so the listener has to dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// showMultiChoice uses the same single_choice_dialog layout. Both need a ListView with the
		// id choiceListView.
		View view = inflater.inflate(R.layout.single_choice_dialog, null);

		builder.setView(view);

		ListView listView = (ListView) view.findViewById(R.id.choiceListView);
		listView.setChoiceMode(mode);
		listView.setAdapter(listAdapter);
		// index is marked without bounds checking, so it must be a valid adapter position. Passing
		// -1 with CHOICE_MODE_NONE marks nothing.
		listView.setItemChecked(index, true);
		// This fires on every tap, including a tap on the row that is already checked, so the
		// listener can receive the same position more than once.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// choiceListener is not null-checked, so passing null throws on the first tap.
				choiceListener.onItemSelected(position);
			}
		});

		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// setCancelable is never called, so the builder default applies, and the back key or an
		// outside touch closes the dialog without calling choiceListener.
		return builder.create();
	}

	/**
	 * vytvori dialog s moznosti vybrat moznosti ze seznamu
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            titulek
	 * @param listAdapter
	 *            adapter polozek seznamu
	 * @param mode
	 *            CHOICE_MODE_SINGLE nebo CHOICE_MODE_MULTIPLE
	 * @param indexes
	 *            index polozek, ktera bude oznacena jako vybrana pri spusteni
	 *            dialogu
	 * @param clickListener
	 *            listener akce tlacitka <code>OK</code>
	 * @return dialog obsahujici listview
	 */
	public static AlertDialog showMultiChoice(Context context, String title,
			ListAdapter listAdapter, int mode, int[] indexes,
			DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This reuses the single_choice_dialog layout. Multiple selection comes from mode, not
		// from the layout.
		View view = inflater.inflate(R.layout.single_choice_dialog, null);

		builder.setView(view);

		ListView listView = (ListView) view.findViewById(R.id.choiceListView);
		// With CHOICE_MODE_SINGLE each setItemChecked call below replaces the previous one, so
		// only the last entry of indexes stays checked. Keeping several rows checked needs
		// CHOICE_MODE_MULTIPLE.
		listView.setChoiceMode(mode);
		listView.setAdapter(listAdapter);
		// A null indexes starts the dialog with nothing checked. The selection is read from the
		// ListView when OK is pressed.
		if (indexes != null) {
			for (int i = 0; i < indexes.length; i++) {
				// Each entry must be a valid adapter position. A duplicate entry only checks the
				// same row again.
				listView.setItemChecked(indexes[i], true);
			}
		}
		builder.setPositiveButton(context.getResources()
				.getString(R.string.ok), clickListener);
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// setCancelable is not called, so the builder default lets the user cancel, and
		// clickListener does not run then.
		return builder.create();
	}

	/**
	 * vytvori dialog s kalendarem pro nastaveni data
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            titulek dialogu
	 * @param dateText
	 *            aktualni datum
	 * @param clickListener
	 *            listener akce tlacitka OK
	 * @return dialog s kalendarem pro vyber data
	 */
	public static AlertDialog showDatePicker(Context context,
			String title, String dateText,
			DialogInterface.OnClickListener clickListener) {
		// Unlike most builders here, this one takes no icon or cancelable argument. It always has
		// no icon and is always cancelable.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		// dialog layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_pick_dialog, null);
		builder.setView(view);

		// init is given no change listener, so the picker reports nothing by itself, and the
		// caller reads the chosen date in the OK listener. The parsed month is reduced by one
		// because the picker counts months from 0.
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// dateText must be an empty string or exactly ddMMyyyy, for example "05032021" gives year
		// 2021, month index 2 (March) and day 5. A null dateText throws, and a malformed one
		// throws NumberFormatException. An empty string leaves the picker on its default date.
		if (!dateText.equals("")) {
			// nastaveni data (ddMMyyyy)
			datePicker.init(Integer.parseInt(dateText.substring(4)),
					Integer.parseInt(dateText.substring(2, 4)) - 1,
					Integer.parseInt(dateText.substring(0, 2)) // den
					, null);
		}

		builder.setPositiveButton(context.getResources()
				.getString(R.string.ok), clickListener);
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Always cancelable, so the back key or an outside touch leaves without clickListener
		// running.
		builder.setCancelable(true);
		return builder.create();
	}

	/**
	 * vytvori dialog s kalendarem a casem pro nastavaeni data a casu
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            titulek dialogu
	 * @param dateText
	 *            aktualni datum
	 * @param timeText
	 *            aktualni cas (HHmm)
	 * @param clickListener
	 *            listener akce tlacitka OK
	 * @return dialog s kalendarem pro vyber data a casu
	 */
	public static AlertDialog showDateTimePicker(Context context,
			String title, String dateText, String timeText,
			DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		// dialog layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// date_time_pick_dialog must contain both a DatePicker with id datePicker and a TimePicker
		// with id timePicker.
		View view = inflater.inflate(R.layout.date_time_pick_dialog, null);
		builder.setView(view);

		DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// This uses the same ddMMyyyy contract as showDatePicker. An empty string keeps
		// the picker's default date.
		if (!dateText.equals("")) {
			// nastaveni data (ddMMyyyy)
			datePicker.init(Integer.parseInt(dateText.substring(4)),
					Integer.parseInt(dateText.substring(2, 4)) - 1,
					Integer.parseInt(dateText.substring(0, 2)) // den
					, null);
		}
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		// The 24-hour view matches the HHmm input, where hours run from 00 to 23.
		timePicker.setIs24HourView(true);
		// timeText must be an empty string or HHmm, for example "0930" gives 9:30. A null value
		// throws.
		if (!timeText.equals("")) {
			timePicker.setCurrentHour(Integer.parseInt(timeText.substring(0, 2)));
			timePicker.setCurrentMinute(Integer.parseInt(timeText.substring(2)));
		}

		builder.setPositiveButton(context.getResources()
				.getString(R.string.ok), clickListener);
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		return builder.create();
	}

	/**
	 * zavri dialog, pokud neni <code>null</code> a je zobrazen
	 */
	public static void dismissIfShowing(Dialog dialog) {
		// The method may be called with a dialog that was never created or is already closed, for
		// example from lifecycle callbacks.
		if (dialog == null)
			return;
		// The isShowing check means a dialog that was created but never shown, or already
		// dismissed, is left alone.
		if (dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * vytvori dialog se spinnerem
	 * 
	 * @param context
	 *            context
	 * @param adapter
	 *            adapter polozek spinneru
	 * @param selectIndex
	 *            selectovany index na spinner
	 * @param clickListener
	 *            listener spustjci akce pri kiliku na tlacitko <code>OK</code>
	 * @return vraci novy dialog se spinnerem
	 */
	public static AlertDialog showSpinner(Context context,
			String title, ArrayAdapter<?> adapter, int selectIndex,
			DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// spinner_dialog must contain a Spinner with the id spinner.
		View view = inflater.inflate(R.layout.spinner_dialog, null);
		builder.setView(view);

		Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
		// The adapter's drop-down row layout is replaced, which also affects any other spinner
		// sharing the same adapter.
		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown_row);
		spinner.setAdapter(adapter);
		// selectIndex must be a valid position in the adapter.
		spinner.setSelection(selectIndex);

		builder.setPositiveButton(context.getResources()
				.getString(R.string.ok), clickListener);
		builder.setNegativeButton(context.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Always cancelable. clickListener receives no position, so the caller reads the chosen
		// item from the spinner.
		builder.setCancelable(true);
		return builder.create();
	}

    /**
     * Builds the dialog from user_info_setup_dialog and only prefills the tetanus vaccination date
     * field. Nothing else in that layout is set here.
     */
    public static AlertDialog showUserInfoSetup(Context context,
												   String title, String dateText,
												   DialogInterface.OnClickListener clickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // dialog layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // user_info_setup_dialog must contain textEditTetanusVacinationDate when a date is passed,
        // or the setText below fails.
        View view = inflater
                .inflate(R.layout.user_info_setup_dialog, null);
        builder.setView(view);

        // A null dateText throws, while an empty one leaves the field as the layout defines it.
        if (dateText.length() > 0) {
            EditText editText = view.findViewById(R.id.textEditTetanusVacinationDate);
            editText.setText(dateText);
        }

        // context.getString reads the same string resources that getResources().getString reads
        // elsewhere in this class.
        builder.setPositiveButton(context.getString(R.string.ok),
                clickListener);
        builder.setNegativeButton(context.getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        builder.setCancelable(true);

        return builder.create();
    }
}
