/*
 * Drives the camera section end to end under Robolectric. grabar registers the section from the
 * OPML, opens CamaraActivity with the extras taken from that section, checks the help link and the
 * capture intent, and feeds back a recording through the Medios provider. escribir then fills in
 * and sends the form, and dialogo waits for the answer, so the tests call grabar, escribir and
 * dialogo in that order. Results are checked in the UPLOADS folder, which may already hold folders
 * from earlier runs. The server from WithServer is stopped to reach the failure path. Two further
 * tests call the upload and folder helpers directly, with no activity.
 */
package com.sytenex.actualidaddos.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.CamaraData;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.parser.DataParserFactory;
import com.sytenex.actualidaddos.util.FileSystemManager;
import com.sytenex.actualidaddos.util.MemoryManager;
import com.sytenex.actualidaddos.util.VideoUploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import host.WithServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera section: record, fill the form from the form service, send to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CamaraActivityTest extends WithServer {

    /**
     * Each accepted upload shows up here as a new subfolder holding campos.txt and the video file,
     * so the sending test compares listings before and after.
     */
    private static final File UPLOADS = new File("target/uploads/noticam");

    /**
     * Kept so the sending test can take the activity through pause, stop and destroy after grabar
     * has returned it.
     */
    private ActivityController<CamaraActivity> controller;
    /**
     * The file the capture was told to write to, as recorded by Medios; the tests check its
     * uploaded copy and whether it is deleted or kept.
     */
    private File grabacion;

    /** The camera tab as ScrollableTabActivity opens it, then a recording returned by the camera app. */
    private CamaraActivity grabar() throws Exception {
        // Parses the OPML and registers only the outline whose id is "camara"; without that,
        // getSectionData("camara") below gives null and reading its fields throws.
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        Opml opml = Opml.createOpml(app.getString(R.string.url_opml));
        for (OpmlOutline o : opml.getBody().getOutlines()) {
            if ("camara".equals(o.getId())) {
                app.setSectionData(DataParserFactory.getDataParser(o).parseData(opml, o, app));
            }
        }
        CamaraData c = (CamaraData) app.getSectionData("camara");
        Intent i = new Intent(app, CamaraActivity.class);
        i.putExtra("urlAyuda", c.getUrlAyuda());
        i.putExtra("urlFormulario", c.getUrlFormulario());
        i.putExtra("formulario", c.getFormulario());
        i.putExtra("text1", c.getText1());
        i.putExtra("text2", c.getText2());
        i.putExtra("urlCondiciones", c.getXmlUrl());
        // The activity needs mounted external storage with room to record; the stats register
        // 10000 blocks, with 5000 free and 5000 available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        // The sending test reads this account's name back from the email field, so this account is
        // where the prefilled address comes from.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ana@example.com", "com.google"));

        // Registered before setup so the capture path can reach Medios under the media authority;
        // that call is what sets Medios.fichero.
        Robolectric.setupContentProvider(Medios.class, MediaStore.AUTHORITY);
        // setup runs the whole lifecycle up to resume, so the views below are already bound to the
        // extras.
        controller = Robolectric.buildActivity(CamaraActivity.class, i).setup();
        CamaraActivity act = controller.get();
        assertEquals("Envíanos tu vídeo", ((TextView) act.findViewById(R.id.text_titulo)).getText().toString());
        // Tapping the help link must start a viewer whose data is the help video's address from
        // the section data.
        act.findViewById(R.id.text_link).performClick();
        assertEquals("http://www.sytenex.es/camara/ayuda.mp4", shadowOf(act).getNextStartedActivity().getDataString());

        // The camera button must ask for a video capture, for a result, with a 30 second duration
        // limit.
        act.findViewById(R.id.BotonCamara).performClick();
        Intent captura = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, captura.getAction());
        assertEquals(30, captura.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri salida = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Medios stored the path it was given, and real bytes are copied there so the upload has
        // content to compare byte for byte.
        grabacion = new File(Medios.fichero);
        Files.copy(new File("stubs/content/www.sytenex.es/camara/ayuda.mp4").toPath(), grabacion.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Returns the result as a camera app would, with the data set to the output Uri that the
        // capture intent carried.
        shadowOf(act).receiveResult(captura, Activity.RESULT_OK, new Intent().setData(salida));
        return act;
    }

    /**
     * The device's media provider: for an app targeting below R, Android turns the file:// output
     * of a capture intent into a content:// Uri through it (MediaStore.scanFile).
     */
    public static class Medios extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance; it holds the arg of the last
         * call.
         */
        static String fichero;

        /**
         * Any method name is accepted: arg is taken as the file's path, and a fixed content Uri is
         * returned under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            fichero = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/1"));
            return out;
        }

        /**
         * The remaining provider operations are not used by these tests and return true, null or
         * 0.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Fills in name and locality, ticks the conditions and presses send; the email field keeps
     * whatever the activity filled in.
     */
    private static void escribir(Activity act, String nombre, String localidad) {
        ((EditText) act.findViewById(R.id.edit_nombre)).setText(nombre);
        ((EditText) act.findViewById(R.id.edit_localidad)).setText(localidad);
        ((CheckBox) act.findViewById(R.id.aceptacion_condiciones)).setChecked(true);
        act.findViewById(R.id.button_enviar).performClick();
    }

    /** Waits (up to 10 s) for a dialog other than the upload's progress and returns its message. */
    private static String dialogo() throws Exception {
        // Runs the main looper on each pass so results posted from the upload thread get handled.
        // It skips ProgressDialog because that one shows while sending, and it gives null if no
        // dialog appears in 100 tries.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && !(d instanceof ProgressDialog)) {
                return shadowOf(d).getMessage().toString();
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void grabaRellenaYEnviaElVideo() throws Exception {
        // The folder names that already exist, or an empty set when the folder is missing, so only
        // this run's upload counts.
        Set<String> antes = new HashSet<>(Arrays.asList(UPLOADS.exists() ? UPLOADS.list() : new String[0]));
        CamaraActivity act = grabar();
        EditText email = act.findViewById(R.id.edit_email);
        assertEquals("ana@example.com", email.getText().toString());
        // The name is longer than the stored field: the fields file keeps only its first 50
        // characters, as the check below expects.
        escribir(act, "Ana García de la Torre, vecina del barrio de la Estación", "Soria");

        assertEquals(act.getString(R.string.video_ok), dialogo());
        // Exactly one new folder, meaning a single upload per send.
        File[] nuevas = UPLOADS.listFiles(f -> !antes.contains(f.getName()));
        assertEquals(1, nuevas.length);
        String campos = new String(Files.readAllBytes(new File(nuevas[0], "campos.txt").toPath()), "UTF-8");
        // campos.txt holds one key=value line per field, and nombreFormulario carries the form id
        // passed in the extras.
        assertTrue(campos, campos.contains("nombre=Ana García de la Torre, vecina del barrio de la Es\n")
                && campos.contains("email=ana@example.com\n") && campos.contains("localidad=Soria\n")
                && campos.contains("nombreFormulario=noticam\n"));
        // The uploaded video must be byte-identical to the recording.
        assertArrayEquals(Files.readAllBytes(grabacion.toPath()),
                Files.readAllBytes(new File(nuevas[0], grabacion.getName()).toPath()));

        // Confirming the success dialog finishes the activity, and destroying it deletes the
        // recording, unlike the failure test, where the file remains.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(grabacion.exists());
    }

    /** A video the server refuses (no form service at that address: 405) is not reported as sent. */
    @Test
    public void videoRechazadoNoSeDaPorEnviado() {
        // Posting to an address with no form service gets 405, and the method must then return
        // false rather than report a send.
        assertFalse(new VideoUploadManager(RuntimeEnvironment.getApplication(), "http://www.sytenex.es/camara/no-existe", "noticam")
                .enviarVideoConDatosDelFormulario("stubs/content/www.sytenex.es/camara/ayuda.mp4", "Ana", "20950000", "noticam", "ana@example.com", "Soria"));
    }

    /** The recording's folders: counts of a missing folder, the program id set last, a program folder's own files, an empty file's size. */
    @Test
    public void carpetasDeLasGrabaciones() throws Exception {
        // Starts with program id "-1"; before any folder is created, both counts are 0 rather than
        // an error.
        FileSystemManager fs = new FileSystemManager(RuntimeEnvironment.getApplication(), "-1");
        assertEquals(0, fs.getNumberOfDirectoriesInsideDescargasFolder());
        assertEquals(0, fs.getNumberOfFilesInsideFolder("7"));
        // After the id is set, the three calls create the app folder, its inner folder and the
        // program folder, and each must return true.
        fs.setProgramId("7");
        assertTrue(fs.createAppFolderInSD() && fs.createFolderInsideExternalAppPath() && fs.createProgramFolderInsideExternalAppDescargasFolder());
        // getFileById resolves inside the folder of program "7", as the listing of that folder
        // shows.
        assertTrue(fs.getFileById("a.mp4").createNewFile());
        assertEquals(Arrays.asList(fs.getFileById("a.mp4")), Arrays.asList(fs.getFilesInsideFolder("7")));
        // A zero-byte file must report size 0.0.
        assertEquals(0.0, new MemoryManager(RuntimeEnvironment.getApplication()).getFileSize(fs.getFileById("a.mp4")), 0);
    }

    @Test
    public void sinUnCampoRequeridoNoEnvia() throws Exception {
        CamaraActivity act = grabar();
        // An empty name is refused by validation, so the dialog seen is the message about required
        // fields, not the upload's result.
        escribir(act, "", "Soria");
        // refused before the upload's progress dialog
        assertTrue(dialogo().startsWith("Para participar en el concurso debe completar todos los campos requeridos"));
    }

    @Test
    public void conElServidorParadoAvisaDelFallo() throws Exception {
        // The server is stopped only after recording, so only the send fails; the failure message
        // shows and the recording stays on disk.
        CamaraActivity act = grabar();
        stopServer();
        try {
            escribir(act, "Ana", "Soria");
            assertEquals(act.getString(R.string.video_ko), dialogo());
            assertTrue(grabacion.exists());
        } finally {
            // Restarted in finally so later tests in the class still have the server.
            startServer();
        }
    }
}
