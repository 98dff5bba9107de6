package fleetserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * The date and time forms the app sends and reads (dd-MM-yyyy, dd-MM-yyyy HH:mm[:ss], HH:mm,
 * yyyy-MM-dd'T'HH:mm:ss), and the company's clock: the zone named by the seed's "clock" setting,
 * or the fixed time under its "now" (yyyy-MM-dd'T'HH:mm:ss) when a test sets one.
 */
final class Dates {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private Dates() {
    }

    static ZoneId zone(Store store) {
        String zone = Store.text(store.setting("clock"), "zone");
        return zone.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(zone);
    }

    static LocalDateTime now(Store store) {
        String fixed = Store.text(store.setting("clock"), "now");
        return fixed.isEmpty() ? LocalDateTime.now(zone(store)).withNano(0) : LocalDateTime.parse(fixed, ISO);
    }

    static LocalDate today(Store store) {
        return now(store).toLocalDate();
    }

    /** dd-MM-yyyy (or dd/MM/yyyy, or yyyy-MM-dd); null when it is none of them. */
    static LocalDate date(String text) {
        String t = text == null ? "" : text.trim().replace('/', '-');
        if (t.length() > 10) {
            t = t.substring(0, 10);
        }
        try {
            return t.length() == 10 && t.charAt(4) == '-' ? LocalDate.parse(t, ISO_DATE) : LocalDate.parse(t, DMY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** HH:mm or HH:mm:ss; null otherwise. */
    static LocalTime time(String text) {
        try {
            String t = text == null ? "" : text.trim();
            return LocalTime.parse(t.length() > 5 ? t.substring(0, 5) : t, HM);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "dd-MM-yyyy HH:mm[:ss]"; null when either part is not readable. */
    static LocalDateTime dateTime(String text) {
        String t = text == null ? "" : text.trim();
        int space = t.indexOf(' ');
        if (space < 0) {
            return null;
        }
        LocalDate d = date(t.substring(0, space));
        LocalTime time = time(t.substring(space + 1));
        return d == null || time == null ? null : LocalDateTime.of(d, time);
    }

    static String dmy(LocalDate date) {
        return DMY.format(date);
    }
}
