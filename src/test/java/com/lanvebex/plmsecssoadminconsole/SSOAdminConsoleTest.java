/*
 * Tests the SSO admin console by feeding scripted user commands (show, click, set, upload), one
 * per line, into CATHost.run and then checking both the printed transcript and the credentials the
 * SSO server holds afterwards. Each test joins one or more command arrays into a single input, so
 * a later array carries on from the dialog where the earlier one stopped. The system properties
 * CATInstallPath, CATJWSServiceDirectory and SSOUser are shared state: settings() resets the first
 * two before each test, and run sets the user.
 */
package com.lanvebex.plmsecssoadminconsole;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.catjdialog.CATHost;
import com.lanvebex.plmsecssobase.SSOCredential;
import com.lanvebex.plmsecssoserver.plmsessosrvinterfaces.SSOIServerAdmin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the console's dialogs through the start, as a user types, and reads the SSO server. */
class SSOAdminConsoleTest
{
    /**
     * Opens the create dialog and creates instance "work" of Mail for bob from two typed values.
     * It ends after createButton, still inside the create dialog.
     */
    private static final String[] CREATE_WORK = {"click _create", "set _applicationName Mail",
        "set _instanceName work", "set _user bob", "set text0 bob@work.com", "set text1 pw", "click createButton"};
    /**
     * Must directly follow CREATE_WORK, because it reuses the create dialog that is still open.
     * Unticking _default keeps "work" as the default, and OK returns to the console.
     */
    private static final String[] CREATE_HOME = {"set _instanceName home", "set _default false",
        "set text0 bob@home.com", "set text1 pw2", "click createButton", "click OK"};
    /**
     * Starts at the console and selects bob in the user table and Mail in the application combo
     * box.
     */
    private static final String[] OPEN_BOB_MAIL = {"click _update", "set _UserList bob", "set _applicationName Mail"};

    /**
     * A fresh empty directory for each test, used as the service directory and, in one test, as an
     * install path with no SSO settings file.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void settings()
    {
        // CATHost looks for resources/sso/SSOServer.properties under this path; without that file
        // it registers a null server.
        System.setProperty("CATInstallPath", ".");
        // Cleared so that tests which do not set it run without a service directory.
        System.clearProperty("CATJWSServiceDirectory");
    }

    /**
     * Sets the console's user, then runs every command array in order as one input. The host stops
     * when the input ends or when no dialog is left, and the method returns the whole transcript.
     */
    private static String run(String user, String view, String[]... commands) throws IOException
    {
        System.setProperty("SSOUser", user);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Keeps the order of the arrays; for example, CREATE_WORK plus {"click OK"} gives eight
        // input lines.
        String input = String.join("\n", Stream.of(commands).flatMap(Arrays::stream).toArray(String[]::new));
        CATHost.run(view, new BufferedReader(new StringReader(input)), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String run(String[]... commands) throws IOException
    {
        return run("admin", "SSOAdminConsole", commands);
    }

    private static String[] values(String user, String application, String instance)
    {
        return Arrays.stream(server().getUserCredentialsBySSOUsername(user, application, instance))
            .map(SSOCredential::getCredentialValue).toArray(String[]::new);
    }

    private static SSOIServerAdmin server()
    {
        // The tests read stored state through this server rather than from the transcript.
        return SSOAdminConsole.getSSOServer(null);
    }

    @Test
    void theAdministratorGetsTheMenuWithoutPublishWhenNoServiceDirectoryIsSet() throws IOException
    {
        // show prints the top dialog's visible widget tree, one "Class name 'title'" line for each
        // widget.
        String out = run(new String[] {"show"});
        assertFalse(out.contains("[error]"), out);
        for (String widget : new String[] {"_create 'Create'", "_update 'Update'", "_export 'Export'", "_upLoadButton 'Upload'"})
            assertTrue(out.contains(widget), out);
        // With no service directory, neither publish button is printed, since show skips hidden
        // widgets.
        assertFalse(out.contains("_buttonPublish") || out.contains("_buttonUnpublish"), out);
    }

    @Test
    void everyDialogRefusesAnotherUserAndTheConsoleAMissingServerWithAnErrorAndALoneBack() throws IOException
    {
        // Running as bob, a user other than admin, each view must print an error and offer only
        // Back.
        for (String view : new String[] {"SSOAdminConsole", "createInstance", "updateCredentials", "ExportCredentials", "ImportCredentials"})
            assertLoneBack(run("bob", view, new String[] {"show", "click BackButton", "show"}));
        // The empty temp directory holds no settings file, so the console gets no server.
        System.setProperty("CATInstallPath", dir.toString());
        assertLoneBack(run(new String[] {"show", "click BackButton", "show"}));
    }

    /** Shown once: an error, then Back as the one widget, which unstacks the last dialog. */
    private static void assertLoneBack(String out)
    {
        assertTrue(out.contains("[error]"), out);
        // show indents the dialog's grandchildren by four spaces; frames are dropped and the
        // second word is the name. Back unstacks the only dialog, so the loop ends and the second
        // show never runs, which leaves exactly one name.
        assertArrayEquals(new String[] {"BackButton"}, out.lines().filter(l -> l.startsWith("    "))
            .filter(l -> !l.contains("CATFrame")).map(l -> l.trim().split(" ")[1]).toArray(), out);
    }

    @Test
    void publishWritesTheServicesIntoTheServiceDirectory() throws IOException
    {
        System.setProperty("CATJWSServiceDirectory", dir.toString());
        String out = run(new String[] {"click _buttonPublish", "show"});
        // The feedback label's title quotes the directory.
        assertTrue(out.contains("_labelFeedback 'Successful publish on '" + dir + "''"), out);
        assertTrue(Files.readString(dir.resolve("SSOWebServices")).contains("SSOServerAdminImpl"));
    }

    @Test
    void unpublishRemovesThemFromTheServiceDirectory() throws IOException
    {
        System.setProperty("CATJWSServiceDirectory", dir.toString());
        String out = run(new String[] {"click _buttonPublish", "click _buttonUnpublish", "show"});
        assertTrue(out.contains("_labelFeedback 'Successful unpublish on '" + dir + "''"), out);
        // Unpublish deletes the SSOWebServices file that publish wrote.
        assertFalse(Files.exists(dir.resolve("SSOWebServices")));
    }

    @Test
    void publishAndUnpublishFailOnAMissingServiceDirectory() throws IOException
    {
        // A subdirectory that does not exist makes both actions fail.
        System.setProperty("CATJWSServiceDirectory", dir.resolve("missing").toString());
        String out = run(new String[] {"click _buttonPublish", "show", "click _buttonUnpublish", "show"});
        assertTrue(out.contains("'Publish failed on '" + dir.resolve("missing") + "''"), out);
        assertTrue(out.contains("'Unpublish failed on '" + dir.resolve("missing") + "''"), out);
    }

    @Test
    void createInstanceStoresTheTypedCredentialsAsTheDefault() throws IOException
    {
        String out = run(CREATE_WORK);
        assertTrue(out.contains("[message] createInstance: The instance was created."), out);
        assertArrayEquals(new String[] {"bob@work.com", "pw"}, values("bob", "Mail", "work"));
        // The first instance created for bob and Mail becomes the default.
        assertEquals("work", server().getDefaultInstanceNameBySSOUsername("bob", "Mail"));
    }

    @Test
    void createInstanceNeedsAnApplicationAndAnInstanceNameAndSendsHiddenDefaults() throws IOException
    {
        // The first click is refused because createButton is disabled before an application is
        // chosen. The second fails without an instance name, and the third succeeds. text1 is
        // never typed, yet "PUBLIC" is stored as the second value.
        String out = run(new String[] {"click _create", "click createButton", "set _applicationName Database",
            "set _user alice", "set text0 scott", "click createButton", "set _instanceName db", "click createButton"});
        assertTrue(out.contains("[refused] createButton is hidden or disabled"), out);
        assertTrue(out.contains("[error] createInstance: Type an instance name."), out);
        assertArrayEquals(new String[] {"alice"}, server().getAllSSOUsers());
        assertArrayEquals(new String[] {"scott", "PUBLIC"}, values("alice", "Database", "db"));
    }

    @Test
    void updateCredentialsSavesTheChangedValues() throws IOException
    {
        String out = run(CREATE_WORK, new String[] {"click OK"}, OPEN_BOB_MAIL,
            new String[] {"set _instanceName work", "show", "set Value1 newpw", "click updateButton"});
        // The user table lists bob, and Value0 is filled from the stored login.
        assertTrue(out.contains("CATTable _UserList '' columns=Users rows=[bob]"), out);
        assertTrue(out.contains("CATTextField Value0 '' text=bob@work.com"), out);
        assertTrue(out.contains("[message] updateCredentials: The credentials were updated."), out);
        assertArrayEquals(new String[] {"bob@work.com", "newpw"}, values("bob", "Mail", "work"));
        // Updating values leaves the default instance unchanged.
        assertEquals("work", server().getDefaultInstanceNameBySSOUsername("bob", "Mail"));
    }

    @Test
    void setAsDefaultMovesTheDefaultMarkAndKeepsTheSelection() throws IOException
    {
        String out = run(CREATE_WORK, CREATE_HOME, OPEN_BOB_MAIL,
            new String[] {"show", "set _instanceName home", "click defaultButton", "show"});
        // Before the change, the combo box selects an empty first item and marks work with "(*)".
        // Afterwards, home carries the mark and stays selected.
        assertTrue(out.contains("items=[], home, work (*)"), out);
        assertTrue(out.contains("[message] updateCredentials: The instance is now the default one."), out);
        assertTrue(out.contains("items=, [home (*)], work"), out);
        assertEquals("home", server().getDefaultInstanceNameBySSOUsername("bob", "Mail"));
    }

    @Test
    void deleteInstanceRemovesItAndItsDefaultMark() throws IOException
    {
        String out = run(CREATE_WORK, CREATE_HOME, OPEN_BOB_MAIL, new String[] {"set _instanceName work", "click deleteButton"});
        assertTrue(out.contains("[message] updateCredentials: The instance was deleted."), out);
        assertArrayEquals(new String[] {"home"}, server().getUserApplicationInstancesBySSOUsername("bob", "Mail"));
        // Deleting the default instance leaves an empty default name.
        assertEquals("", server().getDefaultInstanceNameBySSOUsername("bob", "Mail"));
    }

    private static String export() throws IOException
    {
        String out = run(CREATE_WORK, new String[] {"click OK", "click _export", "set _list bob", "click exportButton"});
        // The URL is built from the HTTP.Server and HTTP.ContextPath values that CATHost sets; the
        // exported text is printed after it.
        String window = "[window] http://localhost:8080/sso/SSOExport/Export.creddif\n";
        assertTrue(out.contains(window), out);
        // Returns everything printed after the window line, which is the export text followed by
        // any later output.
        return out.substring(out.indexOf(window) + window.length());
    }

    @Test
    void exportShowsTheCredentialsOfTheSelectedUsers() throws IOException
    {
        String exported = export();
        // One line per value, giving user, application, instance, default flag, field and
        // URL-encoded value ("@" becomes "%40").
        assertTrue(exported.startsWith("bob Mail work default login bob%40work.com\nbob Mail work default password pw\n"), exported);
    }

    @Test
    void importStoresTheCredentialsOfAnUploadedExportAndReportsARefusedOne() throws IOException
    {
        // Uploads the exported text in a fresh run, which must store the same values and the same
        // default.
        Path file = Files.writeString(dir.resolve("bob.creddif"), export());
        run(new String[] {"upload _upLoadButton " + file});
        assertArrayEquals(new String[] {"bob@work.com", "pw"}, values("bob", "Mail", "work"));
        assertEquals("work", server().getDefaultInstanceNameBySSOUsername("bob", "Mail"));
        // A line with only three fields is refused, and the error title is empty.
        Path broken = Files.writeString(dir.resolve("broken.creddif"), "bob Mail work\n");
        String out = run(new String[] {"upload _upLoadButton " + broken});
        assertTrue(out.contains("[error] : The SSO server refused the import."), out);
    }

    @Test
    void okCancelAndExitGoBackToTheConsole() throws IOException
    {
        String out = run(new String[] {"click _create", "click OK", "click _create", "click Cancel", "click _update",
            "click OK", "click _update", "click Cancel", "click _export", "click exitButton"});
        // Splitting with -1 counts every occurrence. The first stack prints the console once, and
        // each of the five returns (OK, Cancel, OK, Cancel, exit) prints it again, which makes 6.
        assertEquals(6, out.split("\\[dialog\\] SSOAdminConsole", -1).length - 1, out);
    }
}
