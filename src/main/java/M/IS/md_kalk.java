package M.IS;

/** A module of the app that the present screens name only as a field type. */
public class md_kalk {
}
