package com.sytenex.player.audioplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IInterface;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;

import java.util.ArrayList;

/**
 * Diálogo pequeño que reproduce un audio de la lista: muestra su título, un botón de
 * reproducir/pausa y otro de cerrar. Reproduce con el reproductor de audio de la app: la uri del
 * audio o, si solo trae id, la dirección que da el resolvedor de streams.
 */
public class AudioFragment extends DialogFragment {

    private static final String ARG_INDEX = "index";
    private static final String ARG_AUDIOS = "audios";

    private RtvePlayer player;

    /**
     * Los dos argumentos de referencia, el servicio remoto y el último entero son los de la firma
     * del reproductor antiguo: este diálogo reproduce en local y no los usa.
     *
     * @param index posición en audios del audio que se reproduce
     * @param audios lista de audios
     */
    public static AudioFragment newInstance(int index, ArrayList<Audio> audios, Object ref1, Object ref2,
                                            IInterface remoteService, int valor) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putParcelableArrayList(ARG_AUDIOS, audios);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must come from newInstance. The index must fall within audios, or get
        // throws.
        ArrayList<Audio> audios = getArguments().getParcelableArrayList(ARG_AUDIOS);
        Audio audio = audios.get(getArguments().getInt(ARG_INDEX));
        player = ((ActualidadApplication) getActivity().getApplication()).getComponentAudio().rtvePlayer();

        final ImageButton playPause = new ImageButton(getActivity());
        // The icon starts as pause because playback starts further down in this method.
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows the player's current state, so a pause made elsewhere gives the
                // right toggle.
                if (player.isPlaying()) {
                    player.pause();
                    playPause.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    player.play();
                    playPause.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });

        ImageButton cerrar = new ImageButton(getActivity());
        cerrar.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not call onCancel, so this closing path has to release the player
                // itself.
                player.release();
                dismiss();
            }
        });

        LinearLayout botones = new LinearLayout(getActivity());
        botones.setGravity(Gravity.CENTER);
        botones.addView(playPause);
        botones.addView(cerrar);

        // Al recrearse (p. ej. al girar) el audio ya está sonando
        if (savedInstanceState == null) {
            // An audio with no id can only play from its uri. With an id, the Asset is resolved
            // through the ZTNR endpoint at MEDIUM consumer.
            if (audio.getId() == null) {
                player.playUrl(audio.getUri());
            } else {
                player.play(new Asset(audio.getId(), ContentType.AUDIO, Consumer.MEDIUM, Utils.ZTNR_ENDPOINT));
            }
        }

        // An empty or null short title falls back to the long title. With shortTitle "" and
        // longTitle "Noticias", the title is "Noticias".
        String titulo = audio.getShortTitle() != null && audio.getShortTitle().length() > 0
                ? audio.getShortTitle() : audio.getLongTitle();
        return new AlertDialog.Builder(getActivity())
                .setTitle(titulo)
                .setView(botones)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or a touch outside cancels the dialog, and the player is released here on
        // that path.
        player.release();
    }
}
