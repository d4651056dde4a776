package com.fensalor.myeclipse.fensalor9;

import com.genuitec.eclipse.core.ParameterizedArgument;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Fensalor server's layout and command lines, as arguments over the plugin's preferences.
 */
public class FensalorServerUtil
{
    /** The server's jar, below the home directory. */
    static final String SERVER_JAR = "lib" + File.separator + "fensalor-server.jar";
    
    /** The deploy tool's main class. */
    static final String DEPLOYER_CLASS = "com.fensalor.server.Deployer";
    
    /**
     * Returns the names of the domains: the folders under <home>/domains, sorted; empty for an
     * unset or missing home.
     */
    public static List getDomainNames(String fensalorHome)
    {
        List names = new ArrayList();
        File[] domains = (fensalorHome == null || fensalorHome.length() == 0) ? null : new File(fensalorHome, "domains").listFiles(File::isDirectory);
        if (domains != null)
            for (int i = 0; i < domains.length; i++)
                names.add(domains[i].getName());
        names.sort(null);
        return names;
    }
    
    /** Returns a new list of the server's classpath entries, which callers may append to. */
    public static List getClasspath()
    {
        List classpath = new ArrayList();
        classpath.add(new ParameterizedArgument(SERVER_JAR, FensalorConstant.FENSALOR_HOME_KEY, ParameterizedArgument.PREFERENCE, true));
        return classpath;
    }
    
    public static ParameterizedArgument[] getStartupVMArgs()
    {
        return new ParameterizedArgument[] {
            new ParameterizedArgument("-Djava.library.path=", FensalorConstant.LIBRARY_PATH_KEY, ParameterizedArgument.PREFERENCE),
            new ParameterizedArgument(null, FensalorConstant.OPTIONAL_VM_ARGS_KEY, ParameterizedArgument.PREFERENCE)};
    }
    
    /** The home and domain, then the user's optional program arguments. */
    public static ParameterizedArgument[] getStartupProgramArgs()
    {
        List args = getDomainArgs();
        args.add(new ParameterizedArgument(null, FensalorConstant.OPTIONAL_PROGRAM_ARGS_KEY, ParameterizedArgument.PREFERENCE));
        return (ParameterizedArgument[]) args.toArray(new ParameterizedArgument[0]);
    }
    
    /** The home, domain, admin user and password. */
    public static ParameterizedArgument[] getShutdownProgramArgs()
    {
        List args = getDomainArgs();
        args.add(new ParameterizedArgument("-user=" + FensalorConstant.ADMIN_USER, null, ParameterizedArgument.LITERAL));
        args.add(new ParameterizedArgument("-password=", FensalorConstant.ADMIN_PASSWORD_KEY, ParameterizedArgument.PREFERENCE));
        return (ParameterizedArgument[]) args.toArray(new ParameterizedArgument[0]);
    }
    
    /**
     * The deploy tool's arguments: those of a shutdown, the command, then the given number of
     * places for the caller to fill.
     */
    public static ParameterizedArgument[] getDeployerProgramArgs(String command, int places)
    {
        List args = new ArrayList(Arrays.asList(getShutdownProgramArgs()));
        args.add(new ParameterizedArgument(command, null, ParameterizedArgument.LITERAL));
        for (int i = 0; i < places; i++)
            args.add(new ParameterizedArgument("-", null, ParameterizedArgument.LITERAL));
        return (ParameterizedArgument[]) args.toArray(new ParameterizedArgument[0]);
    }
    
    private static List getDomainArgs()
    {
        List args = new ArrayList();
        args.add(new ParameterizedArgument("-home", null, ParameterizedArgument.LITERAL));
        args.add(new ParameterizedArgument(null, FensalorConstant.FENSALOR_HOME_KEY, ParameterizedArgument.PREFERENCE, true));
        args.add(new ParameterizedArgument("-domain", null, ParameterizedArgument.LITERAL));
        args.add(new ParameterizedArgument(null, FensalorConstant.DOMAIN_NAME_KEY, ParameterizedArgument.PREFERENCE));
        return args;
    }
}
