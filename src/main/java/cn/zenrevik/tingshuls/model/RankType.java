/*
 * Ranking kinds covering hot, latest, download and play periods, recommendations and fastest
 * updates.
 */
package cn.zenrevik.tingshuls.model;

public enum RankType
{
    HOT, LATEST, DLOAD_WEEK, DLOAD_MONTH, PLAY_WEEK, 
    PLAY_MONTH, PRIVATE_REC, EDITOR_REC, UP_FASTEST;
}
