package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/** The dates the app sends and reads: "dd-MM-yyyy", and "dd/MM/yyyy HH:mm:ss" for ad hoc trips. */
final class Days {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter DMY_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private Days() {
    }

    /** A "dd-MM-yyyy" date (anything after the date is ignored); null when it is not one. */
    static LocalDate parse(String text) {
        if (text == null || text.trim().length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(text.trim().substring(0, 10), DMY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String format(LocalDate date) {
        return date.format(DMY);
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static String now() {
        return LocalDateTime.now().format(DMY_TIME);
    }

    /**
     * The dates from start to end whose day of the week is in days, numbered as the app's
     * weekday buttons number them (Calendar.DAY_OF_WEEK: 1 is Sunday); no days means every day.
     */
    static List<LocalDate> between(LocalDate start, LocalDate end, JsonArray days) {
        List<Integer> wanted = new ArrayList<>();
        if (days != null) {
            for (JsonElement d : days) {
                wanted.add(Integer.parseInt(d.getAsString().trim()));
            }
        }
        List<LocalDate> dates = new ArrayList<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            if (wanted.isEmpty() || wanted.contains(calendarDay(d.getDayOfWeek()))) {
                dates.add(d);
            }
        }
        return dates;
    }

    /** java.util.Calendar's numbering: Sunday 1 to Saturday 7. */
    static int calendarDay(DayOfWeek day) {
        return day.getValue() % 7 + 1;
    }
}
