package M.IS;

/** A download job as md_obmen's _jobdone reads it: whether it succeeded, its name, and its release. */
public class httpjob {
public boolean _success = false;
public String _jobname = "";
public String  _release() throws Exception{
return "";
}
}
