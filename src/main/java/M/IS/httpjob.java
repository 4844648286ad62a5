/*
 * Job object; _release does nothing and returns an empty string.
 */
package M.IS;

/** A download job as md_obmen's _jobdone takes it: it only releases it. */
public class httpjob {
public String  _release() throws Exception{
return "";
}
}
