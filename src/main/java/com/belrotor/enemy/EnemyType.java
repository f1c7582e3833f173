/*
 * Lists every enemy kind: regular types drawn from the weighted pool in EnemySpawner.selectType,
 * then mini-bosses and bosses handled by spawnSpecial.
 */
package com.belrotor.enemy;

public enum EnemyType {
    BASIC, // Tier 1: all rounds (6 weight)
    SPRINTER, // Tier 2: round 4+ (3 weight)
    BRUTE, // Tier 3: round 7+ (1 weight)
    EXPLODER, // Tier 4: round 10+ (2 weight)
    CRAWLER,

    LEAPER,

    BLOATER,

    SPITTER,

    SPLITTER,

    SCREAMER,

    ARMOURED,    

    STALKER,

    SWARM,

    // Mini-bosses

    WITCH_MINI,

    RAVAGER_MINI,

    VINDICATOR_MINI,

    // Bosses

    IRON_GOLEM_BOSS,

    WARDEN_BOSS,

    WITHER_BOSS,

    DRAGON_BOSS
}
