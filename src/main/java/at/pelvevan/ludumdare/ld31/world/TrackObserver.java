package at.pelvevan.ludumdare.ld31.world;

public interface TrackObserver {

    void onRowPassed();

}
