package com.sytenex.actualidaddos.model;

import android.content.Context;
import android.util.Log;

import com.sytenex.actualidaddos.R;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * A broadcast of the schedule JSON, as TickerEmisiones fills it.
 */
public class EmisionList {

    private static final String TAG = EmisionList.class.getSimpleName();

    /** Format of "inicio" in the schedule JSON, e.g. "05/03/2014 21:30". */
    public static final String FORMATO_INICIO = "dd/MM/yyyy HH:mm";

    private String id;
    private String nombrePrograma;
    private String urlImage;
    private String titulo;
    private String sinopsis;
    private String inicio;
    private String fin;
    private String horaInicio;
    private String horaFin;
    private String duracion;
    private String idPrograma;
    private String social;
    private String canal;
    private String estado;

    public EmisionList() {
    }

    /**
     * The start from "inicio"; an item rebuilt without it takes "horaInicio" (HH:mm) today. If
     * neither can be read, the current moment.
     */
    public GregorianCalendar getFechaInicio() {
        // Starts at the current moment. That is the value returned when both fields are null or
        // parsing fails.
        GregorianCalendar fecha = new GregorianCalendar();
        try {
            if (inicio != null) {
                // A new SimpleDateFormat on each call, because the class is not thread-safe.
                // Parsed in the default time zone: "05/03/2014 21:30" gives 5 March 2014, 21:30
                // local.
                fecha.setTime(new SimpleDateFormat(FORMATO_INICIO).parse(inicio));
            } else if (horaInicio != null) {
                // "21:30" splits into "21" and "30". trim accepts " 21 : 30". A value without ':'
                // throws on the minutes and is caught below.
                String[] horaMinuto = horaInicio.split(":");
                // If the minutes then fail, the result keeps this hour with the current minutes.
                fecha.set(GregorianCalendar.HOUR_OF_DAY, Integer.parseInt(horaMinuto[0].trim()));
                fecha.set(GregorianCalendar.MINUTE, Integer.parseInt(horaMinuto[1].trim()));
                // Seconds and milliseconds are zeroed so two broadcasts with the same HH:mm give
                // equal times.
                fecha.set(GregorianCalendar.SECOND, 0);
                fecha.set(GregorianCalendar.MILLISECOND, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Inicio no valido: " + inicio + " / " + horaInicio);
        }
        return fecha;
    }

    /**
     * Channel, start time and day, e.g. "LA1 - 21:30 (05/03)".
     */
    public String getCanalHoraFecha() {
        // horaInicio is printed as stored, and a null channel or hour prints "null". The day comes
        // from getFechaInicio, so an item without "inicio" shows today's date.
        return canal + " - " + horaInicio + " (" + new SimpleDateFormat("dd/MM").format(getFechaInicio().getTime()) + ")";
    }

    /**
     * The channel's page, where the provider looks for the programme's link. A channel with no
     * page gives the broadcast's synopsis instead, which the provider opens as content.
     */
    public String getUrlCanal(Context context) {
        String pagina = getPaginaCanal();
        if (pagina != null) {
            return pagina;
        }
        // Empty string when there is neither a page nor a synopsis.
        return sinopsis != null ? sinopsis : "";
    }

    /**
     * Title, channel and time, the channel's page when it has one, and the app's name.
     */
    public String getTextoCompartir(Context context) {
        String texto = titulo + " - " + getCanalHoraFecha();
        if (getPaginaCanal() != null) {
            texto = texto + " " + getPaginaCanal();
        }
        return texto + " (" + context.getString(R.string.app_name) + ")";
    }

    /**
     * The channel's code, the same that Directo.getChanelRefCode holds for its live stream (the
     * codes Utils.getCadena knows). Null for a channel without one.
     */
    public String getCodigoCanal() {
        // Compares against the constant, so a null channel returns null without a
        // NullPointerException. "Clan TVE" has a page but no code.
        if ("LA1".equals(canal)) {
            return "748";
        } else if ("LA2".equals(canal)) {
            return "310";
        } else if ("Canal 24H".equals(canal)) {
            return "350";
        } else if ("Teledeporte".equals(canal)) {
            return "450";
        }
        return null;
    }

    private String getPaginaCanal() {
        if ("LA1".equals(canal)) {
            return "http://www.sytenex.es/canales/la1.html";
        } else if ("LA2".equals(canal)) {
            return "http://www.sytenex.es/canales/la2.html";
        } else if ("Canal 24H".equals(canal)) {
            return "http://www.sytenex.es/canales/24h.html";
        } else if ("Teledeporte".equals(canal)) {
            return "http://www.sytenex.es/canales/teledeporte.html";
        } else if ("Clan TVE".equals(canal)) {
            return "http://www.sytenex.es/canales/clan.html";
        }
        // Unknown or null channel: getUrlCanal falls back to the synopsis, and the share text
        // leaves out the page.
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombrePrograma() {
        return nombrePrograma;
    }

    public void setNombrePrograma(String nombrePrograma) {
        this.nombrePrograma = nombrePrograma;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getSinopsis() {
        return sinopsis;
    }

    public void setSinopsis(String sinopsis) {
        this.sinopsis = sinopsis;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    public void setDuracion(String duracion) {
        this.duracion = duracion;
    }

    public void setIdPrograma(String idPrograma) {
        this.idPrograma = idPrograma;
    }

    public void setSocial(String social) {
        this.social = social;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    @Override
    public String toString() {
        // For logging only; missing fields print as "null".
        return id + " " + titulo + " (" + canal + " " + horaInicio + "-" + horaFin + ")";
    }
}
