package selveria.cfmu.chmi.controller;

/**
 * Enumeration of well-known contexts for CIAM application.
 */
public enum CiamContext {
    /** CIAM contexts */
    Ciam,
    /** AUP Contexts */
    Aup,
    /** REP Contexts */
    Rep,
    /** EDIT Contexts */
    Edit,
    /** CREATE Contexts */
    Create,
    /** QUERY Contexts */
    Query,
    /** Monitor Contexts */
    Monitor,
    /** Initialization Contexts */
    Init,
    /** Warning/error list Contexts */
    WarningErrorList,
    /** Refresh Contexts */
    Refresh,
    /** Compare Contexts */
    Compare,
    /** Set Next Uup Time Contexts */
    SetNextUupTime, PublishUup, listAupGroups, deleteAupGroup, createAupGroup, publishAupGroup,
    /** send for simulation */
    sendForSimulation, reSendForSimulation
}
