/*
 * Checks whether text is a valid time (HH:mm) or date (dd/MM/yyyy) using pt-BR formats. The
 * formats are static and shared by all instances, so the lenient flag passed to the most recent
 * constructor call applies to every instance.
 */
package com.fenmeren.savmobile.model.containers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class DateTimeValidator
{
    /**
     * Accepts hours 0 to 23, with or without a leading zero, and minutes 00 to 59: "7:05" and
     * "23:59" pass, while "24:00" fails.
     */
    private static final String TIME_PATTERN = "([01]?[0-9]|2[0-3]):[0-5][0-9]";

    private static final Locale LOCALE = new Locale("pt", "BR");

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", LOCALE);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", LOCALE);
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", LOCALE);

    private final Pattern patternTime;

    public DateTimeValidator(boolean lenient)
    {
        patternTime = Pattern.compile(TIME_PATTERN);

        // Comportamento lenient = true é automático (default do objeto), qualquer data/hora será válida

        dateFormat.setLenient(lenient);
        timeFormat.setLenient(lenient);
        dateTimeFormat.setLenient(lenient);
    }

    public boolean validateTime(String time)
    {
        if (time == null || !patternTime.matcher(time).matches())
            return false;

        try
        {
            timeFormat.parse(time);

            return true;
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    public boolean validateDate(String date)
    {

        // Only the length is checked before parsing. With lenient false, an out-of-range day such
        // as 32 makes parse throw, and the method returns false.
        if (date == null || date.length() != 10)
            return false;

        try
        {
            dateFormat.parse(date);
            return true;
        }
        catch (ParseException e)
        {
            return false;
        }
    }
}
