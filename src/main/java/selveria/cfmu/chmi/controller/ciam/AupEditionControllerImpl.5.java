package selveria.cfmu.chmi.controller.ciam;

import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.ciam.model.RsaAvailability;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ciam.model.AvailabilityTableModel;
import selveria.cfmu.chmi.controller.ciam.model.CdrTableModel;
import selveria.cfmu.chmi.controller.ciam.model.RsaTableModel;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ciam.aup.MergeCdrsTask;
import selveria.cfmu.chmi.task.ciam.util.CiamUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.view.ciam.aup.AupEditionPanel;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.Aup;
import selveria.cfmu.cua.domain.ciam.AupGroup;
import selveria.cfmu.cua.domain.ciam.CdrAllocation;
import selveria.cfmu.cua.domain.ciam.EditableAup;
import selveria.cfmu.cua.domain.ciam.FuaRestriction;
import selveria.cfmu.cua.domain.ciam.RsaAllocation;
import selveria.cfmu.cua.domain.env.AupCategory;
import selveria.cfmu.cua.domain.env.CdrCategory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;

public class AupEditionControllerImpl extends AbstractComposedUIController<AupEditionControllerStub, AbstractUIController<?>> implements AupEditionController{
	private final DateTimeFormat dateFormat;
	private UnitHeader amc;
	private Action validateAction;
	private boolean mergeObsolete;
	private EditableAup editedAup;
	private AupEditionPanel view;
	private RsaTableModel allocModel;
	private RsaTableModel allocOverModel;
	private CdrTableModel linkedCdrModel;
	private CdrTableModel manualCdrModel;
	private AvailabilityTableModel availModel;
	private AupGroup aupGroup=null;

	/**
	 * Returns an empty map when the selection has no RSA allocation. Otherwise it returns one
	 * entry: the restriction or group, mapped to the allocation's start and end period.
	 */
	private Map<EnvObjectHeader,Period> getRestrictionEnvObjectsForSelection(FuaRestriction selection) {
		RsaAllocation rsa = getRsaAllocationFromFuaRs(selection);
		Map<EnvObjectHeader,Period> objects = new HashMap<EnvObjectHeader,Period>();
		if(rsa!=null) {
			Period period = PeriodHelper.createPeriod(rsa.getStartTime(), rsa.getEndTime());
			objects.put(selection.getFuaRestrictionOrGroup(), period);
		}
		return objects;
	}
	
	protected void performRefreshOverviewCdrAction(){
		// Merges the CDRs of the current AUP in the foreground. mergeObsolete is reset right after
		// the task is launched.
		launchForegroundTask((AbstractTask) new MergeCdrsTask(getContext(), editedAup.getAup(), getAccessManager().isFmp(), aupGroup));
		mergeObsolete=false;
	}

	
	private void refreshViewContent(){
		//Header panel
		 view.getAmcLabel().setText(EnvObjectHeaderHelper.getBusinessId(amc));
		 view.getFromDateLabel().setText(dateFormat.format(editedAup.getAup().getValidity().getStart()));
		 view.getToDateLabel().setText(dateFormat.format(editedAup.getAup().getValidity().getEnd()));
		 view.getStatusLabel().setText(editedAup.getAup().getStatus().toString());
		 // Any edited object that is not an Aup is labelled UUP.
		 view.getObjectTypeLabel().setText(editedAup.getAup() instanceof Aup ? "AUP" : "UUP");
		 
		 //Remark panel
		 if(!view.getRemarkTextField().getText().trim().equals(editedAup.getAup().getRemark().trim())) view.getRemarkTextField().setText(editedAup.getAup().getRemark().trim());
		 
		 //Note panel
		 view.getNoteView().getNoteTextArea().setText(editedAup.getAup().getNote());
		 // A bold tab title signals that a non-blank note exists. A note of only whitespace shows
		 // the plain title.
		 view.setNoteTabTitle(editedAup.getAup().getNote().trim().length()==0 ? "Note" : "<html><body><b>Note</b></body></html>");

		 //validate action label depends on the AUP status
		String validateName;
		 // The label names the next status: INTENT moves to Draft and DRAFT moves to Ready. Every
		 // other status uses the plain label.
		 switch (editedAup.getAup().getStatus()){
			 case INTENT: validateName="Validate for Draft"; break;
			 case DRAFT: validateName="Validate for Ready"; break;
			 default: validateName="Validate";
		 }
		 validateAction.putValue(Action.NAME, validateName);
		 validateAction.putValue(Action.SHORT_DESCRIPTION, validateName);

		//Tables
		List<RsaAllocation> previousRsas = allocModel.getSelection();
		List<CdrAllocation> previousCdrs = linkedCdrModel.getSelection();
		// Must run before the RSA and linked CDR refreshes, which derive their content from
		// availModel's selection and original content.
		refreshAvailTableContent();
		refreshRsaTableContent(previousRsas);
		refreshLinkedCdrTableContent(previousCdrs);
		refreshManualCdrTableContent();
		refreshOverviewRsaTableContent();
		refreshFuaRsTableContent();
		refreshOverviewFuaRsTableContent();

	}

	/**
	 * Each filter accepts only AMA, NAM and RCA, following their checkboxes. Any other category is
	 * always rejected.
	 */
	private boolean acceptAvail(AupCategory cat){
		switch (cat){
			case AMA: return view.getRsaView().getAvailAmaCheckBox().isSelected();
			case NAM: return view.getRsaView().getAvailNamCheckBox().isSelected();
			case RCA: return view.getRsaView().getAvailRcaCheckBox().isSelected();
			default: return false;
		}
	}
	private boolean acceptAlloc(AupCategory cat){
		switch (cat){
			case AMA: return view.getRsaView().getAmaCheckBox().isSelected();
			case NAM: return view.getRsaView().getNamCheckBox().isSelected();
			case RCA: return view.getRsaView().getRcaCheckBox().isSelected();
			default: return false;
		}
	}
	private boolean acceptOverviewRsa(AupCategory cat){
		switch (cat){
			case AMA: return view.getOverviewView().getAmaCheckBox().isSelected();
			case NAM: return view.getOverviewView().getNamCheckBox().isSelected();
			case RCA: return view.getOverviewView().getRcaCheckBox().isSelected();
			default: return false;
		}
	}


	/**
	 * ZERO is driven by the ATS checkbox. Categories other than ZERO, ONE and TWO are always
	 * rejected.
	 */
	private boolean acceptOverviewCdr(CdrCategory cat){
		switch (cat){
			case ZERO: return view.getOverviewView().getAtsCheckBox().isSelected();
			case ONE: return view.getOverviewView().getCdr1CheckBox().isSelected();
			case TWO: return view.getOverviewView().getCdr2CheckBox().isSelected();
			default: return false;
		}
	}
	private boolean acceptManualCdr(CdrCategory cat){
		switch (cat){
			case ZERO: return view.getCdrView().getAtsCheckBox().isSelected();
			case ONE: return view.getCdrView().getCdr1CheckBox().isSelected();
			case TWO: return view.getCdrView().getCdr2CheckBox().isSelected();
			default: return false;
		}
	}


	private boolean acceptLinkedCdrCategory(CdrCategory cat){
		switch (cat){
			case ZERO: return view.getRsaView().getAtsCheckBox().isSelected();
			case ONE: return view.getRsaView().getCdr1CheckBox().isSelected();
			case TWO: return view.getRsaView().getCdr2CheckBox().isSelected();
			default: return false;
		}
	}
	/**
	 * Only a remark of exactly "NOT OPENED", ignoring surrounding whitespace, is filtered by its
	 * checkbox. All other remarks pass.
	 */
	private boolean acceptLinkedCdrRemark(String remark){
		if(remark.trim().equals("NOT OPENED")) return view.getRsaView().getNotOpenedCheckBox().isSelected();
		return true;
	}

	private void refreshAvailTableContent(){
		// RsaAvailability wrappers are rebuilt on every refresh, so the selection is remembered
		// through the wrapped RsaAllocation rather than the wrapper itself.
		List<RsaAvailability> previousSelection = availModel.getSelection();
		List<RsaAllocation> previousAllocSelection = new ArrayList<RsaAllocation>();
		for(RsaAvailability avail:previousSelection) previousAllocSelection.add(avail.getAvailability());
		// Cleared before setContent so the old row indices cannot apply to the new rows. Selection
		// is then re-added by index into the visible, filtered content.
		availModel.getTable().clearSelection();
		// With no availabilities the table content is left unchanged, but its selection is still
		// cleared.
		if (editedAup.getAvailabilities() != null) {
			List<RsaAvailability> avails = new ArrayList<RsaAvailability>();
			for (RsaAllocation avail: editedAup.getAvailabilities()) {
				// Marks whether this RSA's business id already has an allocation in the edited
				// AUP.
				boolean allocated = CiamUtil.isRsaAllocated(EnvObjectHeaderHelper.getBusinessId(avail.getRsa()), editedAup.getAup());
				avails.add(new RsaAvailability(avail, allocated));
			}
			availModel.setContent(avails);
			List<RsaAvailability> visible = availModel.getVisibleContent();
			// Indices refer to the visible, filtered rows, so rows that are now hidden lose their
			// selection.
			for(int i = 0;i<visible.size();i++){
				if(previousAllocSelection.contains(visible.get(i).getAvailability()))availModel.getTable().getSelectionModel().addSelectionInterval(i, i);
			}
		}
	}
	private void refreshRsaTableContent(List<RsaAllocation> previousSelection){
		allocModel.getTable().clearSelection();
		List<RsaAllocation> allRsas = CiamUtil.getAllRsas(editedAup.getAup());
		List<RsaAllocation> linkedRsas = new ArrayList<RsaAllocation>();
		List<RsaAllocation> orphantRsas = new ArrayList<RsaAllocation>();

		List<RsaAvailability> selectedAvails = availModel.getSelection();
		List<RsaAvailability> allAvails = availModel.getOriginalContent();

		Set<String> selectedRsaBids = new HashSet<String>();
		Set<String> availableRsaBids = new HashSet<String>();

		for(RsaAvailability avail:selectedAvails) selectedRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));
		for(RsaAvailability avail:allAvails) availableRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));

		for(RsaAllocation alloc:allRsas){
			String bid = EnvObjectHeaderHelper.getBusinessId(alloc.getRsa());
			// An allocation whose RSA is selected in the availability table counts as linked; one
			// whose RSA is absent from the whole availability list counts as orphaned. RSAs that
			// are available but not selected fall into neither list.
			if(selectedRsaBids.contains(bid)) linkedRsas.add(alloc);
			else if(!availableRsaBids.contains(bid)) orphantRsas.add(alloc);
		}

		// Any availability selected shows only the linked RSAs. With nothing selected, orphans are
		// shown only while the availability filter hides no rows. If rows are filtered and none
		// selected, the table keeps its previous content.
		if(selectedAvails.size()>0) allocModel.setContent(linkedRsas);
		else if(availModel.getRowCount()==availModel.getOriginalContent().size())allocModel.setContent(orphantRsas);

		List<RsaAllocation> visible = allocModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))allocModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}

	}

	private void refreshLinkedCdrTableContent(List<CdrAllocation> previousSelection){
		linkedCdrModel.getTable().clearSelection();
		List<CdrAllocation> allCdrs =  CiamUtil.getAllImplicitCdrs(editedAup.getAup());
		List<CdrAllocation> linkedCdrs = new ArrayList<CdrAllocation>();
		List<CdrAllocation> orphantCdrs = new ArrayList<CdrAllocation>();
		List<RsaAvailability> selectedAvails = availModel.getSelection();
		List<RsaAvailability> allAvails = availModel.getOriginalContent();
		Set<String> selectedRsaBids = new HashSet<String>();
		Set<String> availableRsaBids = new HashSet<String>();
		for(RsaAvailability avail:selectedAvails) selectedRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));
		for(RsaAvailability avail:allAvails) availableRsaBids.add(EnvObjectHeaderHelper.getBusinessId(avail.getAvailability().getRsa()));
		// A CDR is orphaned only when none of its RSAs appears in the availability list. The first
		// RSA found in either set decides, so a CDR is listed as linked only if that first match
		// is a selected RSA. A CDR with no RSAs is always orphaned.
		for(CdrAllocation cdr:allCdrs){
			boolean orphant = true;
			search:
			for(AirspaceHeader rsa:cdr.getRsas()){
				String bid = EnvObjectHeaderHelper.getBusinessId(rsa);
				if(selectedRsaBids.contains(bid)){
					linkedCdrs.add(cdr);
					orphant=false;
					break search;
				}else if(availableRsaBids.contains(bid)){
					orphant=false;
					break search;
				}
			}
			if(orphant)orphantCdrs.add(cdr);
		}

		// Same rule as the RSA table: selected availabilities show linked CDRs, and orphans are
		// shown only when no filter hides availability rows. Otherwise the content stays as it
		// was.
		if(selectedAvails.size()>0) linkedCdrModel.setContent(linkedCdrs);
		else if(availModel.getRowCount()==availModel.getOriginalContent().size())linkedCdrModel.setContent(orphantCdrs);

		List<CdrAllocation> visible = linkedCdrModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))linkedCdrModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}

	}
	/**
	 * Manual CDRs are shown unfiltered by availability. Only the previous selection is restored,
	 * against the visible rows.
	 */
	private void refreshManualCdrTableContent(){
		List<CdrAllocation> previousSelection = manualCdrModel.getSelection();
		manualCdrModel.getTable().clearSelection();
		List<CdrAllocation> allCdrs =  CiamUtil.getAllManualCdrs(editedAup.getAup());
		manualCdrModel.setContent(allCdrs);
		List<CdrAllocation> visible = manualCdrModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))manualCdrModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}

	}

	/**
	 * The overview lists every RSA allocation of the AUP, whatever is selected in the availability
	 * table.
	 */
	private void refreshOverviewRsaTableContent(){
		List<RsaAllocation> previousSelection = allocOverModel.getSelection();
		allocOverModel.getTable().clearSelection();
		List<RsaAllocation> allRsas = CiamUtil.getAllRsas(editedAup.getAup());

		allocOverModel.setContent(allRsas);
		List<RsaAllocation> visible = allocOverModel.getVisibleContent();
		for(int i = 0;i<visible.size();i++){
			if(previousSelection.contains(visible.get(i)))allocOverModel.getTable().getSelectionModel().addSelectionInterval(i, i);
		}
	}

}
