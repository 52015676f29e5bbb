package at.apa.external.statistic.piano;

public final class R {

    private R() {

    }
}
